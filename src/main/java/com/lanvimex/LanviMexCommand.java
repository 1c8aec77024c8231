/*
 * Handles the /lanvimex command: find and list read logged storage blocks from the plugin's
 * StorageManager, group them with its cluster step using the configured radius, and print one line
 * per cluster with a clickable [TP] button. The button runs the tp subcommand with a world and
 * block coordinates, which handleTp parses back to teleport the player after permission, player,
 * argument, world and game-mode checks. Tab completion offers only the first-level words find and
 * list.
 */
package com.lanvimex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class LanviMexCommand implements CommandExecutor, TabCompleter {

    /**
     * Source of the storage manager and config, looked up on each command so config changes apply
     * without re-creating this executor.
     */
    private final LanviMexPlugin plugin;

    public LanviMexCommand(LanviMexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path returns true, including this one, so Bukkit never also prints the usage line
        // registered for the command.
        if (args.length == 0) {
            sender.sendMessage(Component.text("Usage: /lanvimex <find <item>|list>", NamedTextColor.YELLOW));
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "find" -> {
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Usage: /lanvimex find <item>", NamedTextColor.YELLOW));
                    return true;
                }
                // Rejoins the remaining words with spaces, so /lanvimex find diamond sword queries
                // "diamond sword"; findByItem later turns the spaces into underscores.
                String query = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                handleFind(sender, query);
            }
            // Arrow cases do not fall through, so a find never continues into list.
            case "list" -> handleList(sender);
            // tp appears in neither the usage text nor tab completion; it is reached from the [TP]
            // buttons built by tpButton.
            case "tp" -> handleTp(sender, args);
            default -> sender.sendMessage(Component.text("Unknown subcommand. Usage: /lanvimex <find <item>|list>",
                    NamedTextColor.YELLOW));
        }
        return true;
    }

    private void handleFind(CommandSender sender, String query) {
        List<StorageEntry> matches = plugin.getStorageManager().findByItem(query);
        if (matches.isEmpty()) {
            sender.sendMessage(Component.text("No logged storage blocks contain \"" + query + "\".", NamedTextColor.RED));
            return;
        }

        double radius = plugin.getPluginConfig().clusterRadius();
        // Clusters are built only from the matches, so nearby blocks without the item never merge
        // into a Multi-storage line.
        List<List<StorageEntry>> clusters = plugin.getStorageManager().cluster(matches, radius);

        // The count is of blocks, not clusters, so three matching chests in one cluster print
        // "Found 3" above a single line.
        sender.sendMessage(Component.text("Found " + matches.size() + " matching storage block(s):", NamedTextColor.GOLD));
        for (List<StorageEntry> cluster : clusters) {
            sendClusterLine(sender, cluster, "found at");
        }
    }

    private void handleList(CommandSender sender) {
        // Copied because all() is a live view of the manager's map.
        List<StorageEntry> all = new ArrayList<>(plugin.getStorageManager().all());
        if (all.isEmpty()) {
            sender.sendMessage(Component.text("LanviMex hasn't logged any storage blocks yet.", NamedTextColor.RED));
            return;
        }

        double radius = plugin.getPluginConfig().clusterRadius();
        List<List<StorageEntry>> clusters = plugin.getStorageManager().cluster(all, radius);

        sender.sendMessage(Component.text("Logged storage blocks (" + all.size() + "):", NamedTextColor.GOLD));
        for (List<StorageEntry> cluster : clusters) {
            sendClusterLine(sender, cluster, "at");
        }
    }

    private void sendClusterLine(CommandSender sender, List<StorageEntry> cluster, String verb) {
        StorageEntry rep = representative(sender, cluster);

        // A cluster of two or more shows the generic label and a single block shows its
        // friendlyType; the coordinates and button come from the representative alone.
        String label = cluster.size() > 1 ? "Multi-storage" : rep.friendlyType();
        Component line = Component.text(label + " " + verb + ": ", NamedTextColor.AQUA)
                .append(Component.text(rep.getX() + " " + rep.getY() + " " + rep.getZ() + " ", NamedTextColor.WHITE))
                .append(tpButton(rep));

        sender.sendMessage(line);
    }

    private Component tpButton(StorageEntry entry) {
        // The argument order world x y z must match what handleTp reads from args[1] to args[4].
        String cmd = "/lanvimex tp " + entry.getWorld() + " " + entry.getX()
                + " " + entry.getY() + " " + entry.getZ();
        return Component.text("[TP]", NamedTextColor.GREEN, TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand(cmd))
                .hoverEvent(Component.text("Click to teleport (Spectator mode required)", NamedTextColor.GRAY));
    }

    /**
     * For a player, links to the cluster member closest to them.
     * Otherwise falls back to the first cluster member.
     */
    private StorageEntry representative(CommandSender sender, List<StorageEntry> cluster) {
        // Chosen per sender, so two players clicking the same cluster line may get different
        // coordinates. cluster never produces an empty group, so min and get(0) always have an
        // element.
        if (sender instanceof Player player) {
            Location loc = player.getLocation();
            return cluster.stream()
                    .min(Comparator.comparingDouble(e -> e.distanceSquaredTo(
                            loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ())))
                    .orElse(cluster.get(0));
        }
        return cluster.get(0);
    }

    private void handleTp(CommandSender sender, String[] args) {
        // Checks run in the order permission, player, argument count, world, game mode, so a
        // console sender with permission gets the player message before anything is parsed.
        if (!sender.hasPermission("lanvimex.tp")) {
            sender.sendMessage(Component.text("You don't have permission to use LanviMex teleport.", NamedTextColor.RED));
            return;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can teleport.", NamedTextColor.RED));
            return;
        }
        // Fewer than five arguments ends the command with no message.
        if (args.length < 5) {
            return;
        }

        // args[1] is the world name written by tpButton; a world unloaded or deleted since the
        // line was printed yields null.
        World world = plugin.getServer().getWorld(args[1]);
        if (world == null) {
            sender.sendMessage(Component.text("That world no longer exists.", NamedTextColor.RED));
            return;
        }

        // When require-spectator-for-tp is false, any game mode may teleport.
        if (plugin.getPluginConfig().requireSpectatorForTp()
                && player.getGameMode() != GameMode.SPECTATOR) {
            sender.sendMessage(Component.text("You need to be in Spectator mode to use LanviMex teleport.", NamedTextColor.RED));
            return;
        }

        // Parsing happens after all other checks; any non-integer coordinate sends the error and
        // the player is not moved.
        try {
            int x = Integer.parseInt(args[2]);
            int y = Integer.parseInt(args[3]);
            int z = Integer.parseInt(args[4]);
            // Center the player on the block.
            player.teleport(new Location(world, x + 0.5, y, z + 0.5));
            sender.sendMessage(Component.text("Teleported to " + x + " " + y + " " + z + ".", NamedTextColor.GREEN));
        } catch (NumberFormatException ex) {
            sender.sendMessage(Component.text("Invalid coordinates.", NamedTextColor.RED));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, against a lowercased prefix, so "Fi" suggests
        // find; later positions, such as find's item name, get no suggestions.
        if (args.length == 1) {
            return List.of("find", "list").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .toList();
        }
        return List.of();
    }
}
