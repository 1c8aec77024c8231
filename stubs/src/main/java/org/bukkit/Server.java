// Stand-in for the Paper server: loads the plug-in and plays one player from typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.DoubleChest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Map<String, World> worlds = Map.of(
            "world", new World("world"), "world_nether", new World("world_nether"));
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<BukkitRunnable, long[]> tasks = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console;
    private final Player player;
    private final JavaPlugin plugin;
    private long currentTick;

    /**
     * Loads only the plug-in named by the plugin.yml on the classpath; Paper loads every plug-in
     * jar in the plugins folder.
     */
    public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        Bukkit.server = this;
        console = new CommandSender("CONSOLE", out);
        player = new Player("Alex", out, new Location(worlds.get("world"), 0, 64, 0));

        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<?, ?>) description.get("commands")).keySet()
                .forEach(name -> commands.put((String) name, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "op" -> player.setOp(true);
                case "put", "loot", "set" -> place(words);
                case "break" -> {
                    Block block = blockAt(words, 1);
                    pluginManager.callEvent(new BlockBreakEvent(block));
                    block.getWorld().setType(block, Material.AIR, null);
                }
                case "tick" -> tick(Long.parseLong(words[1]));
                default -> dispatch(words);
            }
        } catch (Exception ex) {
            console.sendMessage(Component.text("Could not run " + line.trim() + ": "
                    + (ex.getCause() != null ? ex.getCause() : ex)));
        }
    }

    private void place(String[] words) throws ReflectiveOperationException {
        boolean loot = words[0].equals("loot");
        int at = loot ? 1 : 2;
        Material type = loot ? Material.CHEST : Material.valueOf(words[1]);
        Block block = blockAt(words, at);
        ItemStack[] items = Arrays.stream(words, at + 3, words.length).map(item -> item.split(":"))
                .map(item -> new ItemStack(Material.valueOf(item[0]), Integer.parseInt(item[1])))
                .toArray(ItemStack[]::new);
        Container container = type != Material.AIR ? new Container(block, items, loot) : null;
        block.getWorld().setType(block, type, container);
        if (container != null && !words[0].equals("set")) {
            Block left = block.getWorld().getBlockAt(block.getX() - 1, block.getY(), block.getZ());
            // Paper fires InventoryCloseEvent when a player closes an inventory; here put and loot
            // fire it straight after placing, with no player viewing.
            pluginManager.callEvent(new InventoryCloseEvent(type == Material.CHEST && left.getType() == type
                    ? new Inventory(new DoubleChest((Container) left.getState()), items) : container.getInventory()));
        }
    }

    private Block blockAt(String[] words, int at) {
        return player.getLocation().getWorld().getBlockAt(Integer.parseInt(words[at]),
                Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    private void dispatch(String[] words) {
        CommandSender sender = words[0].startsWith("/") ? player : console;
        String label = words[0].substring(sender == player ? 1 : 0);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // gamemode is the only built-in command here; other vanilla commands answer Unknown
        // command.
        if (label.equals("gamemode")) {
            player.setGameMode(GameMode.valueOf(args[0].toUpperCase()));
            sender.sendMessage(Component.text("Set game mode to " + player.getGameMode()));
        } else if (commands.containsKey(label)) {
            commands.get(label).execute(sender, label, args);
        } else {
            sender.sendMessage(Component.text("Unknown command: " + label));
        }
    }

    /**
     * Time moves only when tick is typed, whereas Paper runs twenty ticks a second on its own.
     */
    private void tick(long ticks) {
        for (long end = currentTick + ticks; currentTick < end; ) {
            currentTick++;
            new HashMap<>(tasks).forEach((task, nextAndPeriod) -> {
                if (nextAndPeriod[0] == currentTick) {
                    nextAndPeriod[0] += nextAndPeriod[1];
                    task.run();
                }
            });
        }
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    /**
     * Only disables the plug-in; Paper's shutdown also saves worlds.
     */
    public void stop() {
        plugin.onDisable();
    }

    public Player getPlayer() {
        return player;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }
}
