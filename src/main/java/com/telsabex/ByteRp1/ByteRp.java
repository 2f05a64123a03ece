/*
 * Runs a role-play server plugin. On enable it creates its data folders and YAML files, reads
 * config.yml, language.yml and settings.yml into fields, and hooks the optional Vault, Heroes and
 * Reputation plugins. Each joining player's character card is loaded from players/<name>.yml into
 * rpPlayers, edited in memory through the command handlers via setValue, and written back by
 * savePlayer on quit or disable. Every accepted change also runs configured console commands
 * through runCommands. Event handlers tag out-of-character chat and zero damage between members of
 * the same scoreboard team, and delayed tasks deliver player-to-player messages after a
 * distance-based wait.
 */
package com.telsabex.ByteRp1;

import Messages.Messaging;

import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.CharacterManager;
import com.telsabex.byterp.player.RpPlayer;
import com.telsabex.reputation.Reputation;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import priviVel.BrpData;
import priviVel.VaultLink;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Acts as both the plugin entry point and its own event listener; onEnable registers it with
 * itself, and all shared state lives in the fields below.
 */
public class ByteRp extends JavaPlugin implements Listener {

    BrpData brpData = new BrpData();
    public Messaging messaging = new Messaging(this);
    /**
     * The data folder path as a String; every file below is resolved against it, so all reads and
     * writes stay inside the plugin's own folder.
     */
    String folderDir = getDataFolder() + "";
    File folder = new File(folderDir);
    File playerData = new File(folderDir + File.separator + "players");
    File settingsFile = new File(folderDir + File.separator + "settings.yml");
    File configFile = new File(folderDir + File.separator + "config.yml");
    File languageFile = new File(folderDir + File.separator + "language.yml");
    YamlConfiguration languageConfig;
    YamlConfiguration settingsConfig;
    FileConfiguration config;
    /**
     * Keyed by the player's login name from getName, not the role-play name. activatePlayer adds
     * entries and nothing in this class removes them. Handlers that read it expect the player to
     * have joined first, because get returns null for a name with no entry.
     */
    public LinkedHashMap<String, RpPlayer> rpPlayers = new LinkedHashMap<>();
    /**
     * Maps a class name to a default allegiance, filled from "class,allegiance" entries in
     * settings.yml. A later entry with the same class overwrites an earlier one.
     */
    public LinkedHashMap<String, String> heroClassAllegiances = new LinkedHashMap<>();
    /**
     * Toggled by /rp debug; it only gates extra log lines in playerHit and the /name command.
     */
    public Boolean debug = false;
    /**
     * These lookups run when the plugin object is constructed and give null when the named plugin
     * is not installed; onEnable branches on that null.
     */
    Plugin vault = this.getServer().getPluginManager().getPlugin("Vault");
    Plugin heroes = this.getServer().getPluginManager().getPlugin("Heroes");
    Plugin reputation = this.getServer().getPluginManager().getPlugin("Reputation");
    public CharacterManager charMan;
    /**
     * Stays null unless set from outside this class. The allegiance command treats null as "no
     * economy" and then charges nothing for a change.
     */
    public Economy econ = null;
    public Reputation rep = null;
    Boolean vaultEnabled;
    public Boolean heroesEnabled;
    public Boolean reputationEnabled;
    /**
     * Read from config.yml. It is withdrawn when a player who already has an allegiance switches
     * to another listed one while an economy is present.
     */
    public int allegianceChangeCost;
    List<String> worlds;
    public List<String> realms;
    public List<String> races;
    public List<String> allegiances;
    public List<String> nameCommands;
    public List<String> ageCommands;
    public List<String> genderCommands;
    public List<String> realmCommands;
    public List<String> raceCommands;
    public List<String> allegianceCommands;
    public List<String> descCommands;
    /**
     * Ticks, used as both the initial delay and the period of the repeating task scheduled in
     * onEnable.
     */
    int timeBetweenChecks;
    /**
     * Blocks per second for message delivery; calcDistanceTime multiplies by 20 to turn seconds
     * into ticks.
     */
    int birdSpeed;

    @Override
    public void onEnable() {
        // On the first run, creates the data folder before its players subfolder, since the child
        // path needs its parent. A return of 1 from createFolders is logged as success.
        if (!folder.exists()) {
            getLogger().info("First time run - Creating files");
            int i = brpData.createFolders(folder);
            if (i == 1) {
                getLogger().info("BYTE RP Folder created");
            }
            i = brpData.createFolders(playerData);
            if (i == 1) {
                getLogger().info("Player Data folder Created");
            }
            getLogger().info("Plugin Loading");
        } else {
            getLogger().info("Plugin Loading");
        }

        // saveDefaultConfig writes the bundled config.yml only when it is absent, so an edited
        // config is never overwritten here.
        if (!configFile.exists()) {
            saveDefaultConfig();
            getLogger().info("Creating new config file");
        } else {
            getLogger().info("Loading configuration file");
        }
        // languageConfig has to be loaded before getConfigData runs, because getConfigData copies
        // the message texts out of it. Both branches therefore end with the same load.
        if (!languageFile.exists()) {
            brpData.createLanguageFile(this);
            getLogger().info("Creating new language file");
            languageConfig = YamlConfiguration.loadConfiguration(languageFile);
        } else {
            getLogger().info("Loading Language file");
            languageConfig = YamlConfiguration.loadConfiguration(languageFile);
        }

        // The same pattern for settings.yml: create it if missing, then always load it, so
        // settingsConfig is set before activateSettings and getConfigData run.
        if (!settingsFile.exists()) {
            brpData.createSettingsFile(this);
            getLogger().info("Creating new Settings file");
            settingsConfig = YamlConfiguration.loadConfiguration(settingsFile);
        } else {
            getLogger().info("Loading settings file");
            settingsConfig = YamlConfiguration.loadConfiguration(settingsFile);
        }
        // An IOException from activateSettings is logged and swallowed, so enabling continues with
        // whatever lists are already loaded.
        try {
            activateSettings();
        } catch (IOException ex) {
            Logger.getLogger(ByteRp.class.getName()).log(Level.SEVERE, null, ex);
        }
        getLogger().info(ChatColor.RED + "Thanks for using the BYTE RP plugin - www.roleplay-plugin.example!");
        // Must follow the language and settings loads above, since it reads from config,
        // languageConfig and settingsConfig together.
        getConfigData();

        // vaultEnabled records whether Vault is present. The plugin instance is handed to
        // VaultLink together with this plugin.
        if (vault != null) {
            getLogger().info("Vault plugin Found");
            vaultEnabled = true;
            getLogger().info("Vault Enabled");
            new VaultLink(this, (Vault) vault);
        } else {
            vaultEnabled = false;
            getLogger().info("Vault plugin not Found, payments disabled");
        }
        if (heroes != null) {
            getLogger().info("Heroes plugin Found");
            heroesEnabled = true;
            // Builds a CharacterManager against the Heroes plugin instance; charMan stays null
            // when Heroes is absent.
            charMan = new CharacterManager((Heroes) heroes);
            getLogger().info("Heroes Enabled");
        } else {
            heroesEnabled = false;
            getLogger().info("Heroes plugin not Found");
        }
        if (reputation != null) {
            getLogger().info("BYTE Reputation plugin Found");
            reputationEnabled = true;
            // Repeats the same name lookup as the reputation field and casts it to the Reputation
            // plugin type.
            rep = (Reputation) Bukkit.getPluginManager().getPlugin("Reputation");
            getLogger().info("BYTE Reputation Enabled");
        } else {
            reputationEnabled = false;
            getLogger().info("BYTE Reputation plugin not Found");
        }
        // Until this runs, the @EventHandler methods in this class receive no events.
        getServer().getPluginManager().registerEvents(this, this);
        // Runs once on enable, with the item's name and description text.
        new ItemFactory().createTruncheon("Truncheon", "A heavy stick that keeps the peace");

        // Read after the config has been processed; getInt gives 0 when the key is missing.
        timeBetweenChecks = getConfig().getInt("timeBetweenChecks");

        // A synchronous repeating task. It first fires after timeBetweenChecks ticks and then
        // every timeBetweenChecks ticks, walking the online players and testing their world name
        // against the allowed worlds list.
        getServer().getScheduler().scheduleSyncRepeatingTask(this,
                new Runnable() {
                    @Override
                    public void run() {
                        for (Player p : getServer().getOnlinePlayers()) {
                            if (worlds.contains(p.getWorld().getName())) {
                            }
                        }
                    }

                }, timeBetweenChecks, timeBetweenChecks);
        getLogger().info("timer at " + timeBetweenChecks);

    }

    /**
     * Called on enable and again by /rp reload after reloadConfig. Only config.yml is re-read from
     * disk on reload; the language and settings values come from the copies loaded at enable.
     */
    void getConfigData() {
        birdSpeed = getConfig().getInt("birdSpeed");
        messaging.msgType = languageConfig.getString("msgType");
        messaging.messageHasBeenSentMessage = languageConfig.getString("messageHasBeenSentMessage");
        messaging.messageHasBeenDeliveredMessage = languageConfig.getString("messageHasBeenDeliveredMessage");
        messaging.messageHasArrivedMessage = languageConfig.getString("messageHasArrivedMessage");
        // The repeating task in onEnable checks players against this list.
        worlds = getConfig().getStringList("worlds");
        for (String world : worlds) {
            getLogger().info(ChatColor.GREEN + "Adding allowed world: " + world);
        }
        // runCommands picks one of these lists by field name after each accepted card change.
        nameCommands = getConfig().getStringList("nameCommands");
        ageCommands = getConfig().getStringList("ageCommands");
        raceCommands = getConfig().getStringList("raceCommands");
        realmCommands = getConfig().getStringList("realmCommands");
        genderCommands = getConfig().getStringList("genderCommands");
        allegianceCommands = getConfig().getStringList("allegianceCommands");
        descCommands = getConfig().getStringList("descCommands");
        allegianceChangeCost = getConfig().getInt("allegianceChangeCost");

        // Replaces the in-memory lists. On /rp reload this discards realms or allegiances added or
        // removed by command since enable, because settingsConfig still holds the enable-time
        // contents.
        realms = settingsConfig.getStringList("realms");
        for (String realm : realms) {
            getLogger().info(ChatColor.GREEN + "Loading realm: " + realm);
        }
        allegiances = settingsConfig.getStringList("allegiances");
        for (String allegiance : allegiances) {
            getLogger().info(ChatColor.GREEN + "Loading allegiance: " + allegiance);
        }
        races = settingsConfig.getStringList("races");
        for (String race : races) {
            getLogger().info(ChatColor.GREEN + "loading race: " + race);
        }
        // heroClassAllegiances is not cleared first, so a reload keeps keys that are no longer in
        // the file.
        List<String> heroAllegiances = settingsConfig.getStringList("heroAllegiances");
        for (String ha : heroAllegiances) {

            getLogger().info(ChatColor.GREEN + "loading hero default allegience: " + ha);
            // Splits on the comma: "Knight,Crown" stores key "Knight" with value "Crown". An entry
            // with no comma makes index 1 throw ArrayIndexOutOfBoundsException and stops the loop.
            heroClassAllegiances.put(ha.split(",")[0], ha.split(",")[1]);
        }
    }

    /**
     * When settings.yml is missing, creates it and seeds it with the race, realm and allegiance
     * lists taken from config. The in-memory lists are set from the same source. It does nothing
     * when the file already exists.
     */
    public void activateSettings() throws IOException {
        File settingsFile = new File(folderDir + File.separator + "settings.yml");
        if (!settingsFile.exists()) {
            settingsFile.createNewFile();
            YamlConfiguration settingsSaveData = YamlConfiguration.loadConfiguration(settingsFile);
            races = config.getStringList("races");
            realms = config.getStringList("realms");
            allegiances = config.getStringList("allegiances");
            settingsSaveData.set("races", races);
            settingsSaveData.set("realms", realms);
            settingsSaveData.set("allegiances", allegiances);
            // A failed save is logged and not rethrown, so the caller sees normal completion.
            try {
                settingsSaveData.save(settingsFile);
            } catch (IOException ex) {
                Logger.getLogger(ByteRp.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Loads the existing card first, so any keys besides the seven written here survive the save.
     * The player must have an rpPlayers entry, because rp is dereferenced directly.
     */
    public void savePlayer(Player p) {
        File file = new File(playerData + File.separator + p.getName() + ".yml");
        YamlConfiguration playerCard = YamlConfiguration.loadConfiguration(file);
        RpPlayer rp = rpPlayers.get(p.getName());
        playerCard.set("name", rp.name);
        playerCard.set("age", rp.age);
        playerCard.set("gender", rp.gender);
        playerCard.set("race", rp.race);
        playerCard.set("realm", rp.realm);
        playerCard.set("allegiance", rp.allegiance);
        playerCard.set("desc", rp.desc);
        try {
            playerCard.save(file);
        } catch (IOException ex) {
            Logger.getLogger(ByteRp.class.getName()).log(Level.SEVERE, null, ex);
        }
        getLogger().info("Saving RP details for " + p.getName());
    }

    /**
     * MONITOR priority, so this runs after other plugins' join handlers have seen the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void playerLogin(PlayerJoinEvent event) throws IOException {
        Player p = event.getPlayer();
        activatePlayer(p);
    }

    /**
     * Writes the card as the player leaves. The in-memory entry stays in rpPlayers.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void playerLeave(PlayerQuitEvent event) throws IOException {
        Player p = event.getPlayer();
        savePlayer(p);
    }

    /**
     * Creates a default card on the first join: age 20, race Human, allegiance None, with the
     * login name as the RP name. It then always reads the card back from disk, so the in-memory
     * copy matches the file exactly.
     */
    public void activatePlayer(Player p) throws IOException {
        File file = new File(playerData + File.separator + p.getName() + ".yml");
        if (!file.exists()) {
            file.createNewFile();
            YamlConfiguration playerCard = YamlConfiguration.loadConfiguration(file);
            playerCard.set("name", p.getName());
            playerCard.set("age", 20);
            playerCard.set("gender", "Unknown");
            playerCard.set("race", "Human");
            playerCard.set("realm", "Unknown");
            playerCard.set("allegiance", "None");
            playerCard.set("desc", "New to this world");
            playerCard.save(file);
        }
        FileConfiguration player = YamlConfiguration.loadConfiguration(file);
        String name = p.getName();
        RpPlayer loadedPlayer = new RpPlayer();
        loadedPlayer.name = player.getString("name");
        // getInt gives 0 if the age key is missing or not a number.
        loadedPlayer.age = player.getInt("age");
        loadedPlayer.gender = player.getString("gender");
        loadedPlayer.race = player.getString("race");
        loadedPlayer.realm = player.getString("realm");
        loadedPlayer.allegiance = player.getString("allegiance");
        loadedPlayer.desc = player.getString("desc");
        // Out-of-character mode is not stored in the card, so it resets to off on every join.
        loadedPlayer.ooc = false;
        // Cards without an allegiance key read back as null. "None" keeps the later
        // equalsIgnoreCase("none") check in the allegiance command from receiving null.
        if (loadedPlayer.allegiance == null) {
            loadedPlayer.allegiance = "None";
        }
        rpPlayers.put(name, loadedPlayer);

        // The chat display name becomes the role-play name as stored on the card.
        p.setDisplayName(player.getString("name"));
        getLogger().info("Loading player " + p.getName() + " with RP name  " + loadedPlayer.name);
    }

    /**
     * Saves every online player, then writes the three lists into settings.yml. Other keys such as
     * heroAllegiances survive because the file is loaded before being changed. Cancelling tasks
     * last drops any pending message deliveries.
     */
    @Override
    public void onDisable() {

        getLogger().info("Saving all players to file");
        for (Player p : getServer().getOnlinePlayers()) {
            savePlayer(p);
        }
        File file = new File(folderDir + File.separator + "settings.yml");
        FileConfiguration settings = YamlConfiguration.loadConfiguration(file);
        settings.set("races", races);
        settings.set("realms", realms);
        settings.set("allegiances", allegiances);
        try {
            settings.save(file);
        } catch (IOException ex) {
            Logger.getLogger(ByteRp.class.getName()).log(Level.SEVERE, null, ex);
        }
        getLogger().info("Saving settings lists to file");
        getLogger().info("Thanks for using BYTE RP plugin - www.roleplay-plugin.example!");
        getServer().getScheduler().cancelTasks(this);
    }

    /**
     * Applies one field change to the target's card. The flag i becomes 1 when a value is
     * rejected. In that case the sender gets a hint or the allowed list, the card is unchanged and
     * no commands run. Callers pass only the seven field names handled below.
     */
    public void setValue(Player sender, Player target, String field, String value) {

        // This is the same object held in the map, so the assignments below change the stored card
        // in place.
        RpPlayer tempPlayer = rpPlayers.get(target.getName());
        int i = 0;

        if (field.equalsIgnoreCase("name")) {
            tempPlayer.name = value;
        } else if (field.equalsIgnoreCase("age")) {
            // Callers only pass values matching -?[0-9]{1,9}, at most 999,999,999, so parseInt
            // cannot overflow here.
            tempPlayer.age = Integer.parseInt(value);
        } else if (field.equalsIgnoreCase("gender")) {
            // Accepted in any letter case but stored exactly as typed, so "MALE" is stored as
            // "MALE".
            if (value.equalsIgnoreCase("male") || value.equalsIgnoreCase("female")) {
                tempPlayer.gender = value;
            } else {
                sender.sendMessage("Enter male or female");
                i = 1;
            }
        } else if (field.equalsIgnoreCase("race")) {
            // List.contains is case-sensitive: with "Elf" listed, "elf" is rejected and the list
            // is shown instead.
            if (races.contains(value)) {
                tempPlayer.race = value;
            } else {
                messaging.showList(sender, "races");
                i = 1;
            }
        } else if (field.equalsIgnoreCase("realm")) {
            if (realms.contains(value)) {
                tempPlayer.realm = value;
            } else {
                messaging.showList(sender, "realms");
                i = 1;
            }
        } else if (field.equalsIgnoreCase("allegiance")) {
            if (allegiances.contains(value)) {
                tempPlayer.allegiance = value;
            } else {
                messaging.showList(sender, field);
                i = 1;
            }
        } else if (field.equalsIgnoreCase("desc")) {
            tempPlayer.desc = value;
        }
        if (i == 0) {
            // When one player edits another's card, the editor also gets a clickable confirmation.
            if (sender != target) {

                TextComponent message = new TextComponent("Target player RP " + field + " has been set to " + value);
                message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/card"));
                sender.spigot().sendMessage(message);
            }
            // Clicking the message runs /card, which shows the player's own card.
            TextComponent message = new TextComponent("Your RP " + field + " has been set to " + value + ChatColor.GREEN + " (View Card)");
            message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/card"));
            target.spigot().sendMessage(message);
            rpPlayers.put(target.getName(), tempPlayer);
            // Runs only after the change has been stored, with the value as given.
            runCommands(target, field, value);
        }
    }

    /**
     * LOWEST priority runs before other chat handlers, so they see the edited text. With ooc on,
     * "hello" becomes "= hello". The first "=" is then replaced, giving a gray " (OOC)  - " marker
     * before " hello". Any message containing "=" is tagged too: "a=b" becomes "a", the marker,
     * then "b".
     */
    @EventHandler(priority = EventPriority.LOWEST)
    void playerChat(PlayerChatEvent event) {
        Player p = event.getPlayer();
        String message = event.getMessage();
        if (rpPlayers.get(p.getName()).ooc) {
            message = "= " + message;
        }
        if (message.contains("=")) {
            String editedMessage = message.replaceFirst("=", ChatColor.GRAY + " (OOC)  - ");
            event.setMessage(editedMessage);
        }
    }

    /**
     * Runs at MONITOR priority after other damage handlers, and sets damage to 0 when the
     * attacker, or the shooter of a projectile, shares a main-scoreboard team with the victim.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void playerHit(EntityDamageByEntityEvent event) {
        Entity victim = event.getEntity();
        Entity attacker = event.getDamager();
        if (debug) {
            getLogger().info(attacker.getName() + " hit " + victim.getName());
        }

        if (attacker instanceof Player) {
            Scoreboard scoreboard = attacker.getServer().getScoreboardManager().getMainScoreboard();
            if (scoreboard.getPlayerTeam((Player) attacker) != null) {
                Team team = scoreboard.getPlayerTeam((Player) attacker);
                if (debug) {
                    getLogger().info("attacker is player in team " + team.getName());
                }
                if (debug) {
                    getLogger().info("victim is " + victim.getUniqueId().toString());
                }
                // Team entries for players are names and for other entities UUID strings, so both
                // are checked to cover either kind of victim.
                if (team.hasEntry(victim.getUniqueId().toString()) || team.hasEntry(victim.getName())) {
                    if (debug) {
                        getLogger().info("in same team stopping damage ");
                    }

                    event.setDamage(0);
                }

            }

        } else if (attacker instanceof Projectile) {
            // getShooter can return a non-player source, such as a block. Only player shooters are
            // checked below, so anything else deals damage normally.
            Object shooter = ((Projectile) attacker).getShooter();
            if (debug) {
                getLogger().info(attacker.getName() + " shot at " + victim.getName());
            }
            if (shooter instanceof Player) {
                Scoreboard scoreboard = ((Player) shooter).getServer().getScoreboardManager().getMainScoreboard();
                if (scoreboard.getPlayerTeam((Player) shooter) != null) {
                    Team team = scoreboard.getPlayerTeam((Player) shooter);
                    if (debug) {
                        getLogger().info("attacker is player in team " + team.getName());
                    }
                    if (debug) {
                        getLogger().info("victim is " + victim.getUniqueId().toString());
                    }
                    if (team.hasEntry(victim.getUniqueId().toString()) || team.hasEntry(victim.getName())) {
                        if (debug) {
                            getLogger().info("in same team stopping damage ");
                        }
                        event.setDamage(0);
                    }

                }

            }
        }
    }

    /**
     * Commands other than card and rp are handled by name. card and rp share the subcommand branch
     * further down. Most branches cast the sender to Player. The method always returns true, so
     * the server never prints the registered usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!cmd.getName().equalsIgnoreCase("card") && !cmd.getName().equalsIgnoreCase("rp")) {

            if (cmd.getName().equalsIgnoreCase("name")) {
                if (args.length > 0) {
                    String name = "";
                    if (debug) {
                        getLogger().info("name change");
                    }
                    // Only the first two words are kept: "/name John Smith Jr" gives "John Smith".
                    if (args.length > 1) {
                        name = args[0] + " " + args[1];
                    } else {
                        name = args[0];
                    }
                    if (debug) {
                        getLogger().info("typed " + name);
                    }
                    // Removes every '&', so "&cBob" becomes "cBob".
                    name = name.replace("&", "");

                    if (debug) {
                        getLogger().info("after replacement 3 " + name);
                    }

                    setValue((Player) sender, (Player) sender, "name", name);
                }

            } else if (cmd.getName().equalsIgnoreCase("age")) {
                // The pattern allows an optional minus sign and 1 to 9 digits, which keeps
                // parseInt within int range. A negative age is replaced by the default: "-5"
                // becomes "20".
                if (args.length > 0 && args[0].matches("-?[0-9]{1,9}")) {
                    String strAge = args[0];
                    int age = Integer.parseInt(args[0]);
                    if (age < 0) {
                        strAge = "20";
                    }
                    setValue((Player) sender, (Player) sender, "age", strAge);
                }
            } else if (cmd.getName().equalsIgnoreCase("gender")) {
                if (args.length > 0) {
                    setValue((Player) sender, (Player) sender, "gender", args[0]);
                }
            } else if (cmd.getName().equalsIgnoreCase("race")) {
                if (args.length > 0) {
                    // The word "list" is reserved here, so it can never be chosen as a race.
                    if (args[0].equalsIgnoreCase("list")) {
                        messaging.showList((Player) sender, "races");
                    } else {
                        setValue((Player) sender, (Player) sender, "race", args[0]);
                    }
                }

            } else if (cmd.getName().equalsIgnoreCase("realm")) {
                if (args.length > 0) {
                    if (args[0].equalsIgnoreCase("list")) {
                        messaging.showList((Player) sender, "realms");
                    } else {
                        setValue((Player) sender, (Player) sender, "realm", args[0]);
                    }
                    // "/realm add North" first goes through setValue with "add" as the realm.
                    // Then, with rp.add permission, North is appended to realms. Remove works the
                    // same way with rp.remove.
                    if (args[0].equalsIgnoreCase("add") && args.length > 1 && sender.hasPermission("rp.add")) {
                        realms.add(args[1]);
                    }
                    if (args[0].equalsIgnoreCase("remove") && args.length > 1 && sender.hasPermission("rp.remove")) {
                        realms.remove(args[1]);
                    }
                }
            } else if (cmd.getName().equalsIgnoreCase("allegiance")) {
                // The branches are checked in order: list, add, remove, then an actual change. A
                // player with allegiance "None" picks for free.
                if (args.length > 0) {
                    if (args[0].equalsIgnoreCase("list")) {
                        messaging.showList((Player) sender, "allegiance");
                    } else if (args[0].equalsIgnoreCase("add") && args.length > 1 && sender.hasPermission("rp.add")) {
                        allegiances.add(args[1]);
                    } else if (args[0].equalsIgnoreCase("remove") && args.length > 1 && sender.hasPermission("rp.remove")) {
                        allegiances.remove(args[1]);
                    } else {
                        // equalsIgnoreCase matches the "None" default written by activatePlayer.
                        if (rpPlayers.get(sender.getName()).allegiance.equalsIgnoreCase("none")) {
                            setValue((Player) sender, (Player) sender, "allegiance", args[0]);
                        } else if (econ == null || !allegiances.contains(args[0])) {
                            // no bribe without Vault's economy, nor for an allegiance that is not listed
                            setValue((Player) sender, (Player) sender, "allegiance", args[0]);
                        } else if (econ.getBalance((Player) sender) >= allegianceChangeCost) {
                            // The value is known to be listed, so setValue accepts it before the
                            // withdrawal. Example: with a cost of 100 and a balance of 150, the
                            // allegiance changes and 50 remains.
                            setValue((Player) sender, (Player) sender, "allegiance", args[0]);
                            econ.withdrawPlayer((Player) sender, allegianceChangeCost);
                            sender.sendMessage("You have bribed your way into another allegiance for a cost of " + allegianceChangeCost);
                        } else {
                            sender.sendMessage("To change allegiance you need a bribe of at least " + allegianceChangeCost);
                        }
                    }
                }

            } else if (cmd.getName().equalsIgnoreCase("desc")) {
                if (args.length > 0) {
                    String description = "";
                    // Joins all the words with a trailing space: "tall and grim" becomes "tall and
                    // grim ". runCommands trims it before substitution.
                    for (String arg : args) {
                        description = description + arg + " ";
                    }
                    setValue((Player) sender, (Player) sender, "desc", description);
                }

            } else if (cmd.getName().equalsIgnoreCase("ooc")) {
                // Flips the flag that playerChat reads on every message. The put stores the same
                // object again.
                RpPlayer tempPlayer = rpPlayers.get(sender.getName());
                if (tempPlayer.ooc) {
                    sender.sendMessage("Out of character chat is OFF");
                    tempPlayer.ooc = false;

                } else {
                    sender.sendMessage("Out of character chat is ON");
                    tempPlayer.ooc = true;
                }
                rpPlayers.put(sender.getName(), tempPlayer);

            } else if (cmd.getName().equalsIgnoreCase("bird") || cmd.getName().equalsIgnoreCase("holo")) {
                // Needs a recipient and at least one word. getPlayer gives null for a name with no
                // online player, and instanceof is false for null, which leads to the error
                // message.
                if (args.length > 1) {
                    if (getServer().getPlayer(args[0]) instanceof Player) {
                        Player recipient = getServer().getPlayer(args[0]);
                        String message = "";
                        int i = 0;
                        // The flag i skips args[0], the recipient name, and joins the rest with a
                        // trailing space.
                        for (String arg : args) {
                            if (i > 0) {
                                message = message + arg + " ";
                            }
                            i = 1;
                        }

                        sender.sendMessage(ChatColor.BLUE + "* " + messaging.messageHasBeenSentMessage);

                        // Copied into locals so the Runnable below can capture them.
                        String messageString = message;
                        Player sending = (Player) sender;
                        // Deliver the message after a delay based on the distance between the players
                        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                            @Override
                            public void run() {

                                messaging.birdMessage(sending, recipient, messageString);

                            }
                        }, calcDistanceTime((Player) sender, recipient));
                    } else {
                        sender.sendMessage("Please enter an online player");
                    }

                } else if (messaging.msgType.equalsIgnoreCase("bird")) {
                    sender.sendMessage("/bird <player> <message>");
                } else {
                    sender.sendMessage("/holo <player> <message>");
                }
            } else if (cmd.getName().equalsIgnoreCase("roll")) {
                // The pattern allows 1 to 9 digits with no leading zero, so the bound is between 1
                // and 999,999,999. nextInt(n) gives 0 to n-1, so "/roll 6" yields 0 through 5. The
                // result goes to the sender and to players within 5 blocks on each axis.
                if (args.length == 1 && args[0].matches("[1-9][0-9]{0,8}")) {
                    String message = sender.getName() + " rolled a " + new Random().nextInt(Integer.parseInt(args[0]));
                    sender.sendMessage(message);
                    List<Entity> nearby = ((Player) sender).getNearbyEntities(5, 5, 5);
                    if (nearby != null) {
                        for (Entity entity : nearby) {
                            if (entity instanceof Player) {
                                entity.sendMessage(message);
                            }
                        }
                    }
                } else {
                    sender.sendMessage("/roll <number>");
                }
            }

        } else if (args.length > 0) {
            if (args[0].equalsIgnoreCase(null)) {
                messaging.showCard((Player) sender, (Player) sender);

            } else if (args[0].equalsIgnoreCase("help")) {
                messaging.showHelp((Player) sender);

            } else if (args[0].equalsIgnoreCase("set")) {
                // Exactly four arguments are required, so each value must be one word. An age that
                // fails the pattern matches none of the later branches, and nothing happens.
                if (args.length == 4) {
                    if (sender.hasPermission("rp.set")) {
                        Player ap = getServer().getPlayer(args[1]);
                        if (ap instanceof Player) {
                            if (args[2].equalsIgnoreCase("name")) {
                                setValue((Player) sender, ap, "name", args[3]);
                            } else if (args[2].equalsIgnoreCase("age") && args[3].matches("-?[0-9]{1,9}")) {
                                setValue((Player) sender, ap, "age", args[3]);
                            } else if (args[2].equalsIgnoreCase("gender")) {
                                setValue((Player) sender, ap, "gender", args[3]);
                            } else if (args[2].equalsIgnoreCase("race")) {
                                setValue((Player) sender, ap, "race", args[3]);
                            } else if (args[2].equalsIgnoreCase("realm")) {
                                setValue((Player) sender, ap, "realm", args[3]);
                            } else if (args[2].equalsIgnoreCase("allegiance")) {
                                setValue((Player) sender, ap, "allegiance", args[3]);
                            } else if (args[2].equalsIgnoreCase("desc")) {
                                setValue((Player) sender, ap, "desc", args[3]);
                            }
                        } else {
                            sender.sendMessage("Target player must be a valid player");
                        }
                    } else {
                        sender.sendMessage("You do not have permission for this command");
                    }
                } else {
                    sender.sendMessage("use /rp set <player> <field> <value> ");
                }
            } else if (args[0].equalsIgnoreCase("debug")) {
                if (sender.hasPermission("rp.debug")) {
                    if (!debug) {
                        getLogger().info("Debugging on");
                        sender.sendMessage("Debugging on");

                        debug = true;
                    } else {
                        getLogger().info("Debugging off");
                        sender.sendMessage("Debugging off");

                        debug = false;
                    }
                } else {
                    sender.sendMessage("You do not have permission");
                }
            } else if (args[0].equalsIgnoreCase("reload")) {
                // Re-reads config.yml from disk and then reapplies it through getConfigData.
                if (sender.hasPermission("rp.reload")) {
                    this.reloadConfig();
                    getConfigData();

                } else {
                    sender.sendMessage("You do not have permission");
                }
            } else if (getServer().getPlayer(args[0]) instanceof Player) {
                messaging.showCard((Player) sender, getServer().getPlayer(args[0]));
            } else {
                // Otherwise searches role-play names, using up to two words, among online players.
                // Every online player whose RP name matches shows a card, so a shared name can
                // show several.
                String name;
                int i = 0;
                if (args.length > 1) {
                    name = args[0] + " " + args[1];
                } else {
                    name = args[0];
                }
                for (String player : rpPlayers.keySet()) {
                    if (rpPlayers.get(player).name.equalsIgnoreCase(name) && getServer().getPlayer(player) != null) {
                        i = 1;
                        messaging.showCard((Player) sender, getServer().getPlayer(player));
                    }
                }
                if (i == 0) {
                    sender.sendMessage("Target player must be a valid player");
                }
            }
        } else if (sender instanceof Player) {
            messaging.showCard((Player) sender, (Player) sender);

        }

        return true;
    }

    // Delivery delay in ticks, from the distance between the players and the bird speed
    int calcDistanceTime(Player sender, Player recipient) {
        // Only x and z are used, so height difference does not change the delivery delay.
        double sx = sender.getLocation().getX();
        double sz = sender.getLocation().getZ();

        double rx = recipient.getLocation().getX();
        double rz = recipient.getLocation().getZ();

        // x - 2x turns a negative difference into its absolute value, for example -30 becomes 30.
        double x = sx - rx;
        if (x < 0) {
            x = x - (2 * x);
        }
        double z = sz - rz;
        if (z < 0) {
            z = z - (2 * z);
        }
        // Horizontal distance divided by blocks per second gives seconds, and times 20 gives
        // ticks. For 300 blocks at birdSpeed 15, that is 20 seconds or 400 ticks, truncated to
        // int. With birdSpeed 0 the double division gives Infinity, which casts to
        // Integer.MAX_VALUE, or NaN when the distance is also 0, which casts to 0.
        double distance = (Math.sqrt(x * x + z * z) / birdSpeed) * 20;
        return (int) distance;
    }

    /**
     * Picks the command list for the changed field and runs each entry as the console. "<player>"
     * becomes the login name and "<value>" becomes the new value. An empty list runs nothing.
     */
    void runCommands(Player p, String commandAction, String value) {
        List<String> commandList = null;
        if (commandAction.equalsIgnoreCase("name")) {
            commandList = nameCommands;
        } else if (commandAction.equalsIgnoreCase("age")) {
            commandList = ageCommands;
        } else if (commandAction.equalsIgnoreCase("gender")) {
            commandList = genderCommands;
        } else if (commandAction.equalsIgnoreCase("race")) {
            commandList = raceCommands;
        } else if (commandAction.equalsIgnoreCase("realm")) {
            commandList = realmCommands;
        } else if (commandAction.equalsIgnoreCase("allegiance")) {
            commandList = allegianceCommands;
        } else if (commandAction.equalsIgnoreCase("desc")) {
            commandList = descCommands;
        }
        for (String command : commandList) {
            command = command.replaceAll("<player>", p.getName());
            // free text goes in as one argument
            if (commandAction.equalsIgnoreCase("name") || commandAction.equalsIgnoreCase("desc")) {
                // Free text becomes a single argument: "John Smith" becomes "John_Smith". After
                // the first pass, repeating this on later loop entries changes nothing.
                value = value.trim().replaceAll(" ", "_");
            }

            command = command.replace("<value>", value);

            getLogger().info("running command " + getServer().getConsoleSender().toString() + ", " + command);
            // Dispatched as the console sender, so the command runs with console permissions
            // whatever the player's own are.
            getServer().dispatchCommand(getServer().getConsoleSender(), command);
        }

    }
}
