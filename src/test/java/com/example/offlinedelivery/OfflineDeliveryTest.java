/*
 * Drives the plugin end to end: each test gets a fresh Server over a temporary folder, feeds it
 * console lines such as join, give, click and show, and checks the printed transcript. restart
 * reloads the plug-ins over the same folder, so config.yml and mails.yml are read back.
 */
package com.example.offlinedelivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfflineDeliveryTest {

    /**
     * A player with no parcels sees a barrier in mailbox slot 4 and an empty inventory.
     */
    private static final String EMPTY_MAILBOX = "Mailbox:\n  4: BARRIER x1 \"Mailbox is empty\"\nAlex's items:\n";

    @TempDir
    File folder;
    /**
     * run resets this buffer, so each call returns only its own output.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() {
        server = new Server(folder, new PrintStream(output, true));
        server.load(getClass().getClassLoader());
    }

    private void restart() {
        server.stop();
        start();
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString();
    }

    // Steve shift-clicks the item into a parcel for Alex and confirms.
    private void send(String item) {
        // The GUI has 54 slots, so raw slot 54 is the first slot of Steve's inventory below it;
        // 49, which is 45 + 4, is the confirm button.
        run("give Steve " + item, "Steve /senditem Alex", "click Steve 54 SHIFT_LEFT", "click Steve 49");
    }

    /**
     * part is a regex, and the -1 limit keeps trailing empty pieces, so "a,b," split on a comma
     * counts 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    void startWritesConfigWithEveryMessageAndRegistersBothCommands() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "plugins/OfflineDelivery/config.yml"));
        for (String key : "prefix no-permission senditem-usage player-not-found mail-sent new-mail mail-empty mail-returned mail-claimed mail-no-space".split(" ")) {
            assertTrue(config.getString("messages." + key) != null, key);
        }
        assertEquals(2, count(run("/posta", "/senditem Alex"), "\\[CONSOLE\\] This command can only be used in-game.\n"));
    }

    @Test
    void editedConfigIsKeptAndItsMessagesShowAfterRestart() throws Exception {
        Files.writeString(new File(folder, "plugins/OfflineDelivery/config.yml").toPath(),
                "messages:\n  prefix: \"&6<Post> \"\n  player-not-found: \"&c%player% is unknown\"\n");
        restart();
        assertEquals("[Steve] <Post> Nobody is unknown\n", run("join Steve", "Steve /senditem Nobody"));
    }

    @Test
    void sendItemRefusesWrongArgumentsUnknownNamesAndMissingPermission() {
        String usage = "[Steve] [Post] Usage: /senditem <player>\n";
        String denied = "[Steve] [Post] You don't have permission to do that.\n";
        // The expected order is two usage lines, the unknown name, then one denial for /senditem
        // and one for /posta.
        assertEquals(usage + usage + "[Steve] [Post] No player named Nobody has ever joined this server.\n" + denied + denied,
                run("join Steve", "Steve /senditem", "Steve /senditem Alex Sam", "Steve /senditem Nobody",
                        "perm Steve offlinedelivery.send false", "Steve /senditem Steve",
                        "perm Steve offlinedelivery.mailbox false", "Steve /posta"));
    }

    @Test
    void sendItemOpensParcelForPlayerWhoJoinedBefore() {
        // The lower-case name still finds Alex, who has left but joined earlier.
        String out = run("join Alex", "quit Alex", "join Steve", "Steve /senditem alex");
        assertTrue(out.startsWith("Send parcel -> Alex:\n  45: GRAY") && out.contains("49: LIME") && out.contains("53: RED"));
        // Nine control-row slots, less the confirm and cancel buttons, leave 7 grey panes.
        assertEquals(7, count(out, "GRAY_STAINED_GLASS_PANE"));
    }

    @Test
    void tabCompletesOnlineNamesOnly() {
        // Alex has quit, so A completes to nothing.
        assertEquals("[Steve, Sam]\n[]\n", run("join Steve", "join Sam", "join Alex", "quit Alex",
                "tab Steve /senditem s", "tab Steve /senditem A"));
    }

    @Test
    void confirmSendsOneParcelOfAllItemsOrKeepsAnEmptyOneOpen() {
        String out = run("join Alex", "join Steve", "Steve /senditem Alex", "click Steve 49", "show Steve");
        assertTrue(out.contains("The parcel is empty. Put some items in it first.\nSend parcel -> Alex:\n"));
        // The 70 dirt lies as 64 and 6 at raw slots 54 and 55; both stacks go in, and one parcel
        // of 70 arrives.
        out = run("give Steve DIRT 70", "click Steve 54 SHIFT_LEFT", "click Steve 55 SHIFT_LEFT", "click Steve 49",
                "show Steve", "Alex /posta");
        assertTrue(out.startsWith("[Steve] [Post] Your parcel is on its way to Alex.\n[Alex] [Post] You have parcels"));
        assertTrue(out.contains("\nSteve's items:\nMailbox:\n  0: CHEST") && out.contains("Item count: 70,"));
        assertEquals(1, count(out, "CHEST"));
    }

    @Test
    void cancelCloseAndQuitReturnTheItemsAndTheControlRowStaysPut() {
        run("join Alex", "join Steve");
        // Cancel, close and quit are each tried by a new player. The filler panes at 45 and 47
        // must stay in place, so only the 5 dirt come back.
        for (String leave : new String[] {"click Sam 53", "close Max", "quit Ann"}) {
            String name = leave.split(" ")[1];
            String out = run("join " + name, "give " + name + " DIRT 5", name + " /senditem Alex", "click " + name
                    + " 54 SHIFT_LEFT", "click " + name + " 45 SHIFT_LEFT", "click " + name + " 47", leave, "join " + name, "show " + name);
            assertTrue(out.endsWith("returned to you.\n" + name + "'s items:\n  0: DIRT x5\n"), leave);
        }
        // 2304 dirt is 36 stacks. One stack goes into the parcel and the diamond takes its slot,
        // so cancelling has no room and drops the 64 dirt.
        run("give Steve DIRT 2304", "Steve /senditem Alex", "click Steve 54 SHIFT_LEFT", "give Steve DIAMOND 1");
        assertTrue(run("click Steve 53").startsWith("Dropped DIRT x64\n[Steve] [Post] The parcel was not sent"));
    }

    @Test
    void mailboxShowsOneIconPerParcelAndLetsNothingMove() {
        assertEquals(EMPTY_MAILBOX, run("join Alex", "Alex /posta"));
        run("join Steve");
        send("DIAMOND 3");
        send("ENDER_PEARL 20");
        String out = run("Alex /posta", "click Alex 0 SHIFT_LEFT", "click Alex 1 RIGHT", "show Alex");
        assertTrue(out.contains("0: CHEST x1 \"Parcel from Steve\" [Sender: Steve, Date: "));
        // The 20 ender pearls land as 16 and 4 because they stack to 16, and send moves only slot
        // 0.
        assertTrue(out.contains("Item count: 3, , ► Click to claim]\n  1: CHEST") && out.contains("Item count: 16,"));
        assertTrue(out.endsWith("Alex's items:\n") && !out.contains("claimed"));
        // Alex joined first, so he heads the online map and the drag uses his mailbox view.
        InventoryDragEvent drag = new InventoryDragEvent(Bukkit.getOnlinePlayers().iterator().next().getOpenInventory());
        server.getPluginManager().callEvent(drag);
        assertTrue(drag.isCancelled());
    }

    @Test
    void leftClicksClaimTwoParcelsInARowFromOneMailbox() {
        run("join Alex", "join Steve");
        send("DIAMOND 3");
        send("ENDER_PEARL 16");
        // After the first claim, the second parcel moves up to slot 0. The mailbox has 9 slots, so
        // inventory slots 0 and 1 print as 9 and 10.
        String out = run("Alex /posta", "click Alex 0", "click Alex 0");
        assertEquals(2, count(out, "\\[Alex\\] \\[Post\\] Parcel claimed."));
        assertTrue(out.endsWith("empty\"\nAlex's items:\n  9: DIAMOND x3\n  10: ENDER_PEARL x16\n"));
    }

    @Test
    void claimWithoutRoomForEveryItemKeepsTheParcel() {
        run("join Alex", "join Steve");
        send("DIAMOND 3");
        send("DIAMOND 2");
        // 35 dirt stacks and 62 diamonds leave room for only 2 more diamonds. The 3-diamond parcel
        // is refused, and the 2-diamond one fills slot 35, shown as raw 44.
        String out = run("give Alex DIRT 2240", "give Alex DIAMOND 62", "Alex /posta", "click Alex 0", "click Alex 1");
        assertTrue(out.contains("[Alex] [Post] You don't have room for this parcel.\n[Alex] [Post] Parcel claimed."));
        out = run("show Alex");
        assertTrue(out.contains("Item count: 3,") && !out.contains("1: CHEST") && out.contains("44: DIAMOND x64"));
    }

    @Test
    void parcelsSurviveRestartAndJoiningWithSomeWaitingTellsThePlayer() {
        run("join Alex", "quit Alex", "join Steve");
        send("ENDER_PEARL 16");
        restart();
        // Sam has no parcels, so joining prints nothing.
        assertEquals("", run("join Sam"));
        String out = run("join Alex", "Alex /posta", "click Alex 0");
        assertTrue(out.startsWith("[Alex] [Post] You have parcels waiting!") && out.endsWith("9: ENDER_PEARL x16\n"));
        restart();
        // The claim was saved, so another restart shows an empty mailbox.
        assertEquals(EMPTY_MAILBOX, run("join Alex", "Alex /posta"));
    }
}
