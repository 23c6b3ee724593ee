// Stand-in of a Minecraft server (not a real one): it loads the plug-in jars in plugins/ and lets typed
// lines act as players, the console and the end of the server (see shared/bukkit-surface.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Online players by their name in lower case, in the order they joined. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    /** Declared commands by their name in lower case. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Sender console = new Sender("console");

    /** A server in the given folder; the worlds named are loaded, "world" when none is named. */
    public StandInServer(File folder, PrintStream out, String... worldNames) {
        this.folder = folder;
        this.out = out;
        for (String name : worldNames.length == 0 ? new String[]{"world"} : worldNames) {
            worlds.put(name, () -> name);
        }
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out, args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enable(new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!server.handle(line)) return;
        }
        server.disable();
    }

    /** Reads plugin.yml from the loader, creates the main class, hands it its part and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> declared = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, entry) ->
                declared.put(command.toLowerCase(), new PluginCommand(command, (String) entry.getOrDefault("usage", "/<command>"))));
        commands.putAll(declared);

        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }
        };
        plugin.init(this, new File(new File(folder, "plugins"), name), declared, logger);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Acts on one typed line (the table in shared/bukkit-surface.md); false once stop has disabled the plug-ins. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        String rest = line.stripLeading().substring(words[0].length()).stripLeading();
        Sender sender = words[0].equals("console") ? console : players.get(words[0].toLowerCase());
        if (words[0].isEmpty()) {
            return true;
        } else if (words[0].equals("stop")) {
            disable();
            return false;
        } else if (words[0].equals("join") && words.length > 1) {
            Location spawn = new Location(worlds.values().iterator().next(), 0, 64, 0);
            players.put(words[1].toLowerCase(), new StandInPlayer(words[1], List.of(Arrays.copyOfRange(words, 2, words.length)), spawn));
        } else if (words[0].equals("quit") && words.length > 1) {
            players.remove(words[1].toLowerCase());
        } else if (sender == null) {
            out.println(words[0] + " is not online");
        } else if (rest.startsWith("/")) {
            String[] parts = rest.substring(1).split(" +");
            PluginCommand command = find(sender, parts[0]);
            // Bukkit's PluginCommand falls back to the owning plug-in's onCommand when no executor
            // was set. Here a command without an executor fails with a NullPointerException.
            if (command != null && !command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
            }
        } else if (rest.startsWith("tab /")) {
            // A trailing space asks for the next argument, so empty parts are kept.
            String[] parts = rest.substring(5).split(" ", -1);
            PluginCommand command = find(sender, parts[0]);
            if (command != null) {
                // A null completion list is printed here as null, whereas Bukkit then offers the
                // names of online players. This server also lacks Bukkit's fallback to the
                // executor when no tab completer was set.
                out.println("completions: " + command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
            }
        } else if (words.length >= 5 && words[1].equals("move") && sender instanceof StandInPlayer player) {
            move(player, words);
        } else {
            out.println("Unknown line: " + line);
        }
        return true;
    }

    private PluginCommand find(Sender sender, String label) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) sender.sendMessage("Unknown command.");
        return command;
    }

    /** NAME move X Y Z [WORLD]: the step lands, the listeners hear of it, and where NAME then stands is printed. */
    private void move(StandInPlayer player, String[] words) {
        World world = words.length > 5 ? worlds.get(words[5]) : player.location.getWorld();
        if (world == null) {
            out.println("No world " + words[5]);
            return;
        }
        Location from = player.location;
        player.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        // A listener's teleport moves the player on from there.
        callEvent(new PlayerMoveEvent(player, from, player.location));
        Location at = player.location;
        out.println(player.getName() + " is at " + at.getWorld().getName() + " " + number(at.getX()) + " " + number(at.getY()) + " " + number(at.getZ()));
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, and handlers run in registration order. Bukkit also
        // accepts private @EventHandler methods and orders handlers by their priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) handlers.add(Map.entry(listener, method));
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The console: whatever it is sent prints as [console] message, and it holds every node. */
    private class Sender implements CommandSender {
        private final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    }

    /** A player of an offline-mode server: its UUID comes from its name. */
    private class StandInPlayer extends Sender implements Player {
        private final List<String> nodes;
        private Location location;

        StandInPlayer(String name, List<String> nodes, Location location) {
            super(name);
            this.nodes = nodes;
            this.location = location;
        }

        @Override
        public boolean hasPermission(String node) {
            // Only the nodes named at join count here. Bukkit also applies permission defaults,
            // such as granting undefined nodes to operators, and this server has no operators.
            return nodes.contains(node);
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location to) {
            // The player moves at once and true is always returned. Bukkit's teleport first fires
            // a PlayerTeleportEvent, which a listener can cancel.
            location = to;
            return true;
        }
    }
}
