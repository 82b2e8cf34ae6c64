// Stand-in for the Paper server API. The plug-in reads no coordinates, so it holds none.
package org.bukkit;

public class Location {
}
