/*
 * Exercises ByteRp through a StandInServer whose data lives in a JUnit temporary folder, asserting
 * on the lines it prints and the YAML files it leaves under plugins/ByteRp. Every test calls start
 * before run or data, since start builds the server and loads the plug-in. run replays scripted
 * lines, either server actions such as join, op, move, wait or money, or a player name followed by
 * chat or a slash command, and returns only the output they added. Each printed line carries the
 * receiving player's name in brackets, which is how assertions tell who saw what.
 */
package com.telsabex.ByteRp1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import priviVel.BrpData;
import standin.StandInServer;

/**
 * Drives the plug-in as the stand-in server loads it and plays the players.
 */
class ByteRpTest {

    /**
     * JUnit supplies a new empty directory for each test; a test that restarts the plug-in
     * reassigns this field to a subfolder, and data then follows the new value.
     */
    @TempDir
    File folder;
    /**
     * Replaced on every start, so run, data and stop always act on the server built last.
     */
    StandInServer server;

    /**
     * Names further plug-ins to make present, such as Vault, Heroes or Reputation; with none
     * given, the plug-in logs all three as not found.
     */
    void start(String... others) throws Exception {
        server = new StandInServer(folder, others);
        server.load(getClass().getClassLoader());
    }

    /**
     * What the lines printed.
     */
    String run(String... lines) {
        // Remembers how much output existed so that only the text from these lines is returned:
        // with 12 lines already logged and 3 added, subList(12, 15) is joined.
        int from = server.output.size();
        for (String line : lines) {
            server.run(line);
        }
        // Joined with newlines and none at the end, so contains can match across lines and
        // endsWith checks the last line printed.
        return String.join("\n", server.output.subList(from, server.output.size()));
    }

    /**
     * Built from folder at call time, so after a test reassigns folder it reads the newer server's
     * files.
     */
    Path data(String name) {
        return new File(folder, "plugins/ByteRp/" + name).toPath();
    }

    YamlConfiguration card(String player) {
        // Reads the file afresh on each call, so it shows what the plug-in last wrote to disk.
        return YamlConfiguration.loadConfiguration(data("players/" + player + ".yml").toFile());
    }

    @Test
    void firstRunCopiesFilesAndLogsLists() throws Exception {
        start();
        assertTrue(Files.isDirectory(data("players")));
        for (String name : new String[]{"config.yml", "language.yml", "settings.yml"}) {
            // Each default resource must reach the data folder unchanged, compared as UTF-8 text.
            assertEquals(new String(getClass().getResourceAsStream("/" + name).readAllBytes(), StandardCharsets.UTF_8), Files.readString(data(name)));
        }
        String log = String.join("\n", server.output);
        // These lines come from the default settings and from start having been given no extra
        // plug-ins.
        for (String line : new String[]{"Adding allowed world: world", "Loading realm: Northmark", "Loading allegiance: Crown",
                "loading race: Human", "loading hero default allegience: Warrior,Crown", "timer at 200",
                "Vault plugin not Found", "Heroes plugin not Found", "BYTE Reputation plugin not Found"}) {
            assertTrue(log.contains(line), line);
        }
    }

    @Test
    void joinWritesDefaultsOrLoadsSavedCard() throws Exception {
        start();
        run("join Alice");
        YamlConfiguration alice = card("Alice");
        // A player with no saved card gets these defaults at join, and they are written to disk at
        // once.
        assertEquals("Alice 20 Unknown Human Unknown None New to this world", String.join(" ", alice.getString("name"), alice.getString("age"),
                alice.getString("gender"), alice.getString("race"), alice.getString("realm"), alice.getString("allegiance"), alice.getString("desc")));
        // A card saved before join is loaded instead, and its RP name then heads that player's
        // chat in other players' output.
        Files.writeString(data("players/Bob.yml"), "name: Sir Bob\nage: 44\n");
        assertTrue(run("join Bob", "Bob hi").contains("[Alice] <Sir Bob> hi"));
        assertTrue(run("Bob /card").contains("Age: \u00A7744"));
    }

    @Test
    void quitAndStopSaveCardsAndLists() throws Exception {
        start();
        // Alice's card is written when she quits; Bob stays online, so his age of 40 reaches disk
        // only at stop, and until then his file keeps the 20 written at join.
        run("join Alice", "Alice /age 33", "quit Alice", "join Bob", "op Bob", "Bob /age 40", "Bob /realm add Eastvale");
        assertEquals(33, card("Alice").getInt("age"));
        assertEquals(20, card("Bob").getInt("age"));
        server.stop();
        assertEquals(40, card("Bob").getInt("age"));
        // Stop also writes the realm list, so the realm the op added is in settings.yml
        // afterwards.
        assertTrue(YamlConfiguration.loadConfiguration(data("settings.yml").toFile()).getStringList("realms").contains("Eastvale"));
    }

    @Test
    void ownCardHasEditLinksAndProfessionAndReputationWithTheirPlugins() throws Exception {
        start();
        // Without Heroes and Reputation present, the card has no Profession or Reputation line;
        // (?s) lets .* run across the joined lines.
        assertFalse(run("join Alice", "Alice /card").matches("(?s).*(Profession|Reputation).*"));
        // A subfolder gives the second server its own data, apart from the Alice card the first
        // one wrote.
        folder = new File(folder, "with");
        start("Heroes", "Reputation");
        // profession and reputation set what those plug-ins report for Alice; /rp answers with the
        // card just as /card does.
        String card = run("join Alice", "profession Alice Smith", "reputation Alice Honoured", "Alice /rp");
        // On one's own card, free-text fields carry a SUGGEST_COMMAND link and list-backed fields
        // a RUN_COMMAND that opens their list; the bracket shows the click action as the output
        // prints it.
        for (String line : new String[]{"Name: \u00A77Alice\u00A78  (Alice) [SUGGEST_COMMAND /name ]", "Age: \u00A7720 [SUGGEST_COMMAND /age ]",
                "Gender: \u00A77Unknown [SUGGEST_COMMAND /gender ]", "Race: \u00A77Human [RUN_COMMAND /race list]",
                "Nation: \u00A77Unknown [RUN_COMMAND /realm list]", "Allegiance: \u00A77None [RUN_COMMAND /allegiance list]",
                "Description: \u00A77New to this world [SUGGEST_COMMAND /desc ]", "Profession: \u00A77Smith", "Reputation: \u00A77Honoured"}) {
            assertTrue(card.contains(line), line);
        }
    }

    @Test
    void anotherCardOffersBirdAndAdminLinksToOpsOnly() throws Exception {
        start();
        run("join Alice", "join Bob", "join Op", "op Op");
        String card = run("Bob /card Alice");
        // Viewing another player's card shows the RP name, then the player name in parentheses,
        // and a link to send them a bird.
        assertTrue(card.contains("[Bob] \u00A7fName: \u00A77Alice\u00A78  (Alice)\n"));
        assertTrue(card.contains("[Bob] \u00A7a(Send bird) [SUGGEST_COMMAND /bird Alice ]"));
        // Without permission no admin set links appear; an op sees one per field, prefilled with
        // the target and field name.
        assertFalse(card.contains("/card set"));
        assertTrue(run("Op /card Alice").contains("[SUGGEST_COMMAND /card set Alice age ]"));
    }

    @Test
    void cardByRpName() throws Exception {
        start();
        run("join Alice", "join Bob", "Alice /name Sir Lancelot");
        // The target can be named by RP name as well as by player name, but only among online
        // players: once Alice quits, Sir Lancelot no longer resolves.
        assertTrue(run("Bob /card Sir Lancelot").contains("[Bob] \u00A7fName: \u00A77Sir Lancelot\u00A78  (Alice)"));
        assertTrue(run("Bob /card Sir Galahad").contains("[Bob] Target player must be a valid player"));
        assertTrue(run("quit Alice", "Bob /card Sir Lancelot").contains("[Bob] Target player must be a valid player"));
    }

    @Test
    void help() throws Exception {
        start();
        assertTrue(run("join Alice", "Alice /card help").contains("[Alice] \u00A7f/card - show your RP Card"));
    }

    @Test
    void adminSetNeedsPermissionFourWordsAndOnlineTarget() throws Exception {
        start();
        run("join Alice", "join Bob", "join Op", "op Op");
        // The op and the target are both told of the change, which the target's own card then
        // shows.
        String set = run("Op /card set Alice age 30");
        assertTrue(set.contains("[Op] Target player RP age has been set to 30"));
        assertTrue(set.contains("[Alice] Your RP age has been set to 30"));
        // Without permission the command is refused, with only three words the usage is printed,
        // and a target who never joined is rejected.
        assertTrue(run("Bob /card set Alice age 5").contains("[Bob] You do not have permission for this command"));
        assertTrue(run("Op /card set Alice age").contains("[Op] use /rp set <player> <field> <value>"));
        assertTrue(run("Op /card set Carol age 5").contains("[Op] Target player must be a valid player"));
        assertTrue(run("Alice /card").contains("Age: \u00A7730"));
    }

    @Test
    void debugAndReloadNeedPermission() throws Exception {
        start();
        run("join Op", "op Op", "join Bob");
        assertTrue(run("Op /card debug").contains("[Op] Debugging on"));
        assertTrue(run("Op /card debug").contains("[Op] Debugging off"));
        assertTrue(run("Bob /card debug").contains("[Bob] You do not have permission"));
        // Lowers allegianceChangeCost on disk; the running plug-in keeps 100 until an op's /card
        // reload, and Bob's refused reload changes nothing.
        Files.writeString(data("config.yml"), Files.readString(data("config.yml")).replace("allegianceChangeCost: 100", "allegianceChangeCost: 7"));
        assertTrue(run("Bob /card reload").contains("[Bob] You do not have permission"));
        assertTrue(run("Bob /card").contains("costs 100"));
        assertTrue(run("Op /card reload", "Op /card").contains("costs 7"));
    }

    @Test
    void nameTakesTwoWordsWithoutAmpersands() throws Exception {
        start();
        // Only the first two words are kept and ampersands are stripped, so Sir &Lancelot du Lac
        // becomes Sir Lancelot.
        assertTrue(run("join Alice", "Alice /name Sir &Lancelot du Lac").contains("[Alice] Your RP name has been set to Sir Lancelot\u00A7a (View Card)"));
    }

    @Test
    void negativeAgeBecomesTwenty() throws Exception {
        start();
        assertTrue(run("join Alice", "Alice /age 30").contains("Your RP age has been set to 30"));
        // A negative age is not refused but replaced by the default of 20.
        assertTrue(run("Alice /age -5").contains("Your RP age has been set to 20"));
    }

    @Test
    void genderIsMaleOrFemale() throws Exception {
        start();
        assertTrue(run("join Alice", "Alice /gender female").contains("Your RP gender has been set to female"));
        // Any other value is refused and female stays, as the card then shows.
        assertTrue(run("Alice /gender other").contains("[Alice] Enter male or female"));
        assertTrue(run("Alice /card").contains("Gender: \u00A77female"));
    }

    @Test
    void raceFromTheList() throws Exception {
        start();
        assertTrue(run("join Alice", "Alice /race list").contains("[Alice] \u00A7fElf [RUN_COMMAND /race Elf] (Click to set your race as Elf)"));
        assertTrue(run("Alice /race Elf").contains("Your RP race has been set to Elf"));
        // A race not on the list is answered with the list again, and Elf is kept.
        assertTrue(run("Alice /race Gnome").contains("[Alice] \u00A7fDwarf [RUN_COMMAND /race Dwarf]"));
        assertTrue(run("Alice /card").contains("Race: \u00A77Elf"));
    }

    @Test
    void realmFromTheListAddedAndRemovedWithPermission() throws Exception {
        start();
        assertTrue(run("join Alice", "Alice /realm list").contains("[Alice] \u00A7fNorthmark [RUN_COMMAND /realm Northmark]"));
        assertTrue(run("Alice /realm Northmark").contains("Your RP realm has been set to Northmark"));
        // An unknown realm is answered with the realm list, and Northmark is kept.
        assertTrue(run("Alice /realm Atlantis").contains("[Alice] \u00A7fSouthreach [RUN_COMMAND /realm Southreach]"));
        assertTrue(run("Alice /card").contains("Nation: \u00A77Northmark"));
        // Only the op's add and remove take effect: Alice's add of Atlantis and removal of
        // Northmark leave the list unchanged.
        run("join Op", "op Op", "Alice /realm add Atlantis", "Op /realm add Eastvale", "Alice /realm remove Northmark", "Op /realm remove Southreach");
        String list = run("Alice /realm list");
        assertTrue(list.contains("Eastvale") && list.contains("Northmark"));
        assertFalse(list.contains("Atlantis") || list.contains("Southreach"));
    }

    @Test
    void allegianceFirstChoiceFreeThenBribedThroughVault() throws Exception {
        start("Vault");
        run("join Alice", "money Alice 150");
        // The first allegiance is free, so the balance stays at 150.
        assertTrue(run("Alice /allegiance Crown", "money Alice").contains("Alice has 150.0"));
        // Each later change withdraws allegianceChangeCost, 100 by default, so 150 drops to 50.
        assertTrue(run("Alice /allegiance Guild").contains("[Alice] You have bribed your way into another allegiance for a cost of 100"));
        // With 50 left, under the cost of 100, the change is refused.
        assertTrue(run("Alice /allegiance Crown").contains("[Alice] To change allegiance you need a bribe of at least 100"));
        // Atlantis is not a listed allegiance, so nothing is charged even with 150; the balance is
        // then set back to 50 for the next check.
        assertFalse(run("money Alice 150", "Alice /allegiance Atlantis", "money Alice 50").contains("bribed"));
        assertTrue(run("money Alice", "Alice /card").matches("(?s)Alice has 50.0.*Allegiance: \u00A77Guild.*"));
        // As with realms, the op's add counts, while Alice's attempt to remove Guild does not.
        run("join Op", "op Op", "Op /allegiance add Rebels", "Alice /allegiance remove Guild");
        String list = run("Alice /allegiance list");
        assertTrue(list.contains("[RUN_COMMAND /allegiance Rebels]") && list.contains("[RUN_COMMAND /allegiance Guild]"));
        folder = new File(folder, "without");
        start();
        // Without Vault no bribe is taken, so a second change goes through at no cost.
        assertTrue(run("join Alice", "Alice /allegiance Crown", "Alice /allegiance Guild").contains("Your RP allegiance has been set to Guild"));
    }

    @Test
    void description() throws Exception {
        start();
        // The description keeps its inner spaces and is followed by two spaces before its edit
        // link.
        assertTrue(run("join Alice", "Alice /desc Tall and quiet", "Alice /card").contains("Description: \u00A77Tall and quiet  [SUGGEST_COMMAND /desc ]"));
    }

    @Test
    void outOfCharacterChat() throws Exception {
        start();
        // /ooc toggles a per-player flag; while it is on, that player's chat carries the OOC
        // marker.
        assertTrue(run("join Alice", "join Bob", "Alice /ooc").contains("[Alice] Out of character chat is ON"));
        assertTrue(run("Alice hello").contains("[Bob] <Alice> \u00A77 (OOC)  -  hello"));
        // Bob's flag is off, yet a message containing an equals sign is split at it: the left part
        // stays by the name and the right part follows the marker.
        assertTrue(run("Bob a = b").contains("[Alice] <Bob> a \u00A77 (OOC)  -  b"));
        assertTrue(run("Alice /ooc").contains("[Alice] Out of character chat is OFF"));
        // Once the flag is off again, Alice's chat goes out unchanged.
        assertTrue(run("Alice hello").contains("[Bob] <Alice> hello"));
    }

    @Test
    void birdArrivesAfterTheDistanceOverBirdSpeed() throws Exception {
        start();
        // Bob at x 60, z 80 is 100 blocks from x 0, z 0, the square root of 3600 plus 6400; the
        // height of 90 plays no part.
        run("join Alice", "join Bob", "move Bob 60 90 80");
        assertTrue(run("Alice /bird Bob hello there").contains("[Alice] \u00A79* Your messenger bird has been sent"));
        // 100 blocks over x and z at birdSpeed 10: 10 seconds, 200 ticks
        assertFalse(run("wait 199").contains("[Bob]"));
        // The 200th tick delivers: the sender is told, and the receiver gets the message, with a
        // trailing space, followed by a reply link.
        String delivered = run("wait 1");
        assertTrue(delivered.contains("[Alice] Your messenger bird has reached Bob"));
        assertTrue(delivered.contains("[Bob] \u00A79* A messenger bird has arrived from Alice\n[Bob] \u00A7f'hello there '\n"
                + "[Bob] \u00A7a(Reply) [SUGGEST_COMMAND /bird Alice ]"));
        // /holo gets the same checks as /bird: an offline target is refused, and a missing message
        // brings the /bird usage.
        assertTrue(run("Alice /holo Carol hi").contains("[Alice] Please enter an online player"));
        assertTrue(run("Alice /holo Bob").contains("[Alice] /bird <player> <message>"));
    }

    @Test
    void rollToldOnlyWithinFiveBlocks() throws Exception {
        start();
        run("join Alice", "join Bob", "join Carol", "move Bob 3 64 4", "move Carol 6 64 0");
        String rolled = run("Alice /roll 20");
        // The roll is random, so its number is captured for the checks that follow: it must be
        // below 20, and Bob must see the same number.
        Matcher roll = Pattern.compile("\\[Alice\\] Alice rolled a (\\d+)").matcher(rolled);
        assertTrue(roll.find());
        assertTrue(Integer.parseInt(roll.group(1)) < 20);
        assertTrue(rolled.contains("[Bob] Alice rolled a " + roll.group(1)));
        // Measured from x 0, z 0, Bob at 3, 4 is exactly 5 blocks away and hears the roll, while
        // Carol at 6, 0 is 6 away and does not.
        assertFalse(rolled.contains("[Carol]"));
        assertTrue(run("Alice /roll").contains("[Alice] /roll <number>"));
    }

    @Test
    void teamMatesTakeNoDamage() throws Exception {
        start();
        run("join Alice", "join Bob", "join Carol");
        // Bob is listed by the UUID that Bukkit gives an offline player of that name, and Alice by
        // name, so team members are matched in either form.
        run("team red Alice " + UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)));
        // Team-mates deal no damage, whether by a hit or by a projectile.
        assertTrue(run("hit Alice Bob").contains("Bob takes 0.0 damage"));
        assertTrue(run("shoot Alice Bob").contains("Bob takes 0.0 damage"));
        // Alice and Carol share no team, so the hit keeps its 1.0.
        assertTrue(run("hit Alice Carol").contains("Carol takes 1.0 damage"));
        assertTrue(run("shoot Bob Alice").contains("Alice takes 1.0 damage"));
        // Alice now also belongs to blue with Carol; sharing any one team is enough to cancel the
        // damage.
        run("team blue Carol Alice");
        assertTrue(run("hit Carol Alice", "shoot Carol Alice").matches("(?s).*Alice takes 0.0 damage.*Alice takes 0.0 damage.*"));
    }

    @Test
    void fieldChangeRunsConfiguredCommands() throws Exception {
        start();
        // The first server is stopped before config.yml is edited, and the next start builds a new
        // one that reads the edit.
        server.stop();
        Files.writeString(data("config.yml"), Files.readString(data("config.yml"))
                .replace("nameCommands: []", "nameCommands:\n- say <player> is <value>\n- title <player> <value>")
                .replace("genderCommands: []", "genderCommands:\n- say <player> is <value>")
                .replace("descCommands: []", "descCommands:\n- say <player> is <value>"));
        start();
        String out = run("join Alice", "Alice /name Sir Lancelot");
        // Each configured command runs from the console with <player> replaced by the player name
        // and <value> by the new value, its spaces turned into underscores.
        assertTrue(out.contains("console: say Alice is Sir_Lancelot") && out.contains("console: title Alice Sir_Lancelot"));
        assertTrue(run("Alice /desc Tall and quiet").endsWith("console: say Alice is Tall_and_quiet"));
        // A refused gender runs none of its commands.
        assertFalse(run("Alice /gender other").contains("console:"));
    }

    @Test
    void truncheonRecipe() throws Exception {
        start();
        // run must print only this line, so the Truncheon is the sole recipe added: each row is '
        // S ' with S a stick, and the result is five paper named and lored as shown.
        assertEquals("recipe \" S \"/\" S \"/\" S \" {S=STICK} -> 5 PAPER named \u00A7aTruncheon lore [A heavy stick that keeps the peace]", run("recipes"));
    }

    @Test
    void saveToFileReplacesContent() throws Exception {
        new BrpData().saveToFile(folder, "card", "name: Alice\nage: 20\n");
        new BrpData().saveToFile(folder, "card", "name: Bob\n");
        // saveToFile writes name plus .yml into the folder, and a second save under the same name
        // replaces the file rather than appending to it.
        assertEquals("name: Bob\n", Files.readString(new File(folder, "card.yml").toPath()));
    }
}
