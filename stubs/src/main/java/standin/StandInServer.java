package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.herocraftonline.heroes.Heroes;
import com.telsabex.reputation.Reputation;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server: no Minecraft server is served here, so this plain host loads the plug-ins in plugins/ by their
 * plugin.yml and plays the players from input lines, one action a line (see the README). It prints what each player
 * is sent, the log, and the console commands that no plug-in declares.
 */
public class StandInServer implements Server {

    private record Declared(Plugin plugin, Command command) {
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Declared> commands = new HashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final Bank bank = new Bank();
    final Set<String> ops = new HashSet<>();
    /**
     * Every line printed, for tests to read.
     */
    public final List<String> output = new ArrayList<>();

    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // True for every permission; Bukkit's console is refused permissions whose default is
            // false.
            return true;
        }
    };

    /**
     * A server in the folder, with the stand-ins of the other plug-ins named (Vault, Heroes, Reputation) enabled.
     */
    public StandInServer(File folder, String... others) {
        this.folder = folder;
        new File(folder, "plugins").mkdirs();
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        for (String name : others) {
            JavaPlugin.nextDataFolder = new File(folder, "plugins" + File.separator + name);
            JavaPlugin plugin = switch (name) {
                case "Vault" -> new Vault();
                case "Heroes" -> new Heroes();
                case "Reputation" -> new Reputation();
                default -> throw new IllegalArgumentException("No stand-in for " + name);
            };
            pluginManager.enablePlugin(plugin);
            if (plugin instanceof Vault) {
                servicesManager.register(Economy.class, bank);
            }
        }
    }

    /**
     * Loads and enables the plug-in whose plugin.yml the loader holds, registering its commands and their aliases.
     */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin.nextDataFolder = new File(folder, "plugins" + File.separator + description.get("name"));
        Plugin plugin = (Plugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, properties) -> {
            Declared command = new Declared(plugin, new Command(name.toString()));
            // Only the bare name and aliases are registered; Bukkit also accepts each prefixed
            // with the plug-in's name and a colon.
            commands.put(name.toString().toLowerCase(), command);
            if (((Map<?, ?>) properties).get("aliases") instanceof List<?> aliases) {
                for (Object alias : aliases) {
                    commands.put(alias.toString().toLowerCase(), command);
                }
            }
        });
        pluginManager.enablePlugin(plugin);
    }

    /**
     * Carries out one input line; false for stop.
     */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> {
                return false;
            }
            case "join" -> {
                StandInPlayer player = new StandInPlayer(this, words[1]);
                players.put(words[1], player);
                print("UUID of player " + words[1] + " is " + player.getUniqueId());
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
                players.remove(words[1]);
            }
            case "op" -> ops.add(words[1]);
            case "move" -> players.get(words[1]).location = new Location(Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "hit", "shoot" -> {
                Player attacker = players.get(words[1]);
                Player victim = players.get(words[2]);
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(
                        words[0].equals("hit") ? attacker : new Arrow(attacker), victim, 1);
                pluginManager.callEvent(event);
                print(victim.getName() + " takes " + event.getDamage() + " damage");
            }
            case "team" -> {
                Scoreboard scoreboard = scoreboardManager.getMainScoreboard();
                Team team = scoreboard.getTeam(words[1]) == null ? scoreboard.registerNewTeam(words[1]) : scoreboard.getTeam(words[1]);
                for (String entry : Arrays.copyOfRange(words, 2, words.length)) {
                    team.addEntry(entry);
                }
            }
            case "money" -> {
                if (words.length > 2) {
                    bank.balances.put(words[1], Double.parseDouble(words[2]));
                } else {
                    print(words[1] + " has " + bank.balances.getOrDefault(words[1], 0.0));
                }
            }
            case "profession" -> ((Heroes) pluginManager.getPlugin("Heroes")).professions.put(words[1], words[2]);
            case "reputation" -> ((Reputation) pluginManager.getPlugin("Reputation")).tiers.put(words[1], words[2]);
            case "wait" -> {
                for (int tick = 0; tick < Integer.parseInt(words[1]); tick++) {
                    scheduler.tick();
                }
            }
            case "recipes" -> recipes.forEach(recipe -> print(describe(recipe)));
            default -> act(words[0], line.trim().substring(words[0].length()).trim());
        }
        return true;
    }

    /**
     * A player types a command (starting with /) or chats.
     */
    private void act(String name, String typed) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            print(name + " is not online");
        } else if (typed.startsWith("/")) {
            if (!perform(player, typed.substring(1))) {
                player.sendMessage("Unknown command");
            }
        } else {
            PlayerChatEvent event = new PlayerChatEvent(player, typed);
            pluginManager.callEvent(event);
            for (StandInPlayer online : players.values()) {
                online.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage());
            }
        }
    }

    /**
     * Hands the command to the plug-in that declares it; false when none does.
     */
    private boolean perform(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        Declared declared = commands.get(words[0].toLowerCase());
        if (declared == null) {
            return false;
        }
        try {
            // The result of onCommand is ignored; Bukkit sends the command's usage message when it
            // is false.
            declared.plugin.onCommand(sender, declared.command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    private static String describe(ShapedRecipe recipe) {
        ItemMeta meta = recipe.getResult().getItemMeta();
        return "recipe \"" + String.join("\"/\"", recipe.getShape()) + "\" " + recipe.getIngredientMap() + " -> "
                + recipe.getResult().getAmount() + " " + recipe.getResult().getType() + " named " + meta.getDisplayName()
                + " lore " + meta.getLore();
    }

    void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /**
     * Disables the plug-ins, as the server does on stop.
     */
    public void stop() {
        pluginManager.disablePlugins();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only, ignoring case; Bukkit's getPlayer also matches a name prefix when no
        // exact name fits.
        for (StandInPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // An undeclared command is printed and true returned, where CraftBukkit sends an
        // unknown-command message and returns false.
        if (!perform(sender, commandLine)) {
            print("console: " + commandLine);
        }
        return true;
    }

    @Override
    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.add(recipe);
    }

    /**
     * Started in a folder that holds plugins/: java -jar stubs.jar [Vault] [Heroes] [Reputation], then input lines.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) {
        }
        server.stop();
    }

    /**
     * An arrow that a player shoots.
     */
    private final class Arrow implements Projectile {

        private final Player shooter;
        private final UUID uniqueId = UUID.randomUUID();

        Arrow(Player shooter) {
            this.shooter = shooter;
        }

        @Override
        public Entity getShooter() {
            return shooter;
        }

        @Override
        public String getName() {
            return "Arrow";
        }

        @Override
        public UUID getUniqueId() {
            return uniqueId;
        }

        @Override
        public Server getServer() {
            return StandInServer.this;
        }

        @Override
        public void sendMessage(String message) {
        }

        @Override
        public boolean hasPermission(String name) {
            return false;
        }
    }
}
