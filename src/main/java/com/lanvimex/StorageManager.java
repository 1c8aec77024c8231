/*
 * Keeps logged storage blocks in a map keyed by each entry's key(), in insertion order, and
 * mirrors them to and from a YAML list under "entries". load replaces the map from disk,
 * recordOrUpdate and the remove methods change it as blocks are reported, and save rewrites the
 * whole file. findByItem and cluster are read-only queries that the command uses to build its find
 * and list output.
 */
package com.lanvimex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Holds every logged storage block in memory and persists them to
 * storage.yml in the plugin's data folder. Also provides the clustering step.
 */
public class StorageManager {

    private final Plugin plugin;
    private final File file;
    /**
     * LinkedHashMap keeps first-insertion order, which becomes the list and cluster order;
     * replacing an existing key keeps that key's original position.
     */
    private final Map<String, StorageEntry> entries = new LinkedHashMap<>();

    public StorageManager(Plugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "storage.yml");
    }

    public void load() {
        // Cleared first so a second load never mixes old and new entries; a missing file leaves
        // the store empty.
        entries.clear();
        if (!file.exists()) {
            return;
        }
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        List<Map<?, ?>> list = yml.getMapList("entries");
        for (Map<?, ?> map : list) {
            try {
                // String.valueOf turns a missing world or type into the text "null" rather than
                // failing, while missing or non-numeric coordinates throw and the catch below
                // skips the entry.
                String world = String.valueOf(map.get("world"));
                int x = ((Number) map.get("x")).intValue();
                int y = ((Number) map.get("y")).intValue();
                int z = ((Number) map.get("z")).intValue();
                String type = String.valueOf(map.get("type"));

                List<String> contents = new ArrayList<>();
                Object rawContents = map.get("contents");
                // Anything other than a list, including a missing key, yields empty contents.
                if (rawContents instanceof List<?> rawList) {
                    for (Object item : rawList) {
                        contents.add(String.valueOf(item));
                    }
                }

                // Entries without a timestamp are stamped with the load time.
                long updated = map.get("updated") == null
                        ? System.currentTimeMillis()
                        : ((Number) map.get("updated")).longValue();

                StorageEntry entry = new StorageEntry(world, x, y, z, type, contents, updated);
                // A duplicate key later in the file overwrites the earlier entry.
                entries.put(entry.key(), entry);
            } catch (Exception ex) {
                plugin.getLogger().log(Level.WARNING, "Skipped a corrupt LanviMex entry while loading storage.yml", ex);
            }
        }
    }

    public void save() {
        YamlConfiguration yml = new YamlConfiguration();
        List<Map<String, Object>> list = new ArrayList<>();
        for (StorageEntry e : entries.values()) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("world", e.getWorld());
            map.put("x", e.getX());
            map.put("y", e.getY());
            map.put("z", e.getZ());
            map.put("type", e.getType());
            map.put("contents", e.getContents());
            map.put("updated", e.getLastUpdated());
            list.add(map);
        }
        // The list is rebuilt from the map on each save, so entries removed in memory disappear
        // from disk on the next save.
        yml.set("entries", list);

        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            // A write failure is logged and not rethrown, so onDisable still completes and the
            // in-memory data is unchanged.
            yml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save LanviMex storage.yml", ex);
        }
    }

    public void recordOrUpdate(String world, int x, int y, int z, String type, List<String> contents) {
        // Replaces the whole entry, contents and timestamp included, rather than merging with the
        // old one.
        StorageEntry entry = new StorageEntry(world, x, y, z, type, contents, System.currentTimeMillis());
        entries.put(entry.key(), entry);
    }

    /** Removes the entry logged at the given position. */
    public void remove(String world, int x, int y, int z) {
        // Builds the key inline as world,x,y,z, so it removes an entry only when that text equals
        // what StorageEntry.key() produced for it.
        entries.remove(world + "," + x + "," + y + "," + z);
    }

    public void removeByKey(String key) {
        entries.remove(key);
    }

    public Collection<StorageEntry> all() {
        // A live view of the map: callers that change the store while iterating must copy it
        // first, as the refresh task and handleList do.
        return entries.values();
    }

    /** Case-insensitive substring match against the item list stored with each entry. */
    public List<StorageEntry> findByItem(String query) {
        // Spaces become underscores so player input matches enum-style names: "Diamond Sword"
        // becomes "diamond_sword", which is contained in "DIAMOND_SWORD:1" once that is
        // lowercased. Locale.ROOT keeps case folding independent of the server's locale.
        String q = query.toLowerCase(Locale.ROOT).replace(' ', '_');
        return entries.values().stream()
                .filter(e -> e.getContents().stream()
                        .anyMatch(item -> item.toLowerCase(Locale.ROOT).contains(q)))
                .collect(Collectors.toList());
    }

    /**
     * Groups nearby storage blocks into "Multi-storage" clusters using a simple
     * flood-fill: entries within radius of any member join that member's cluster.
     * Anything farther than radius from every member becomes its own cluster (size 1).
     */
    public List<List<StorageEntry>> cluster(List<StorageEntry> input, double radius) {
        // Comparing squared distances avoids square roots; a radius of 150 gives 22500.
        double radiusSq = radius * radius;
        List<StorageEntry> pool = new ArrayList<>(input);
        List<List<StorageEntry>> clusters = new ArrayList<>();
        // visited is indexed by position in pool, and an entry is marked when queued rather than
        // when processed, so it is never queued twice.
        boolean[] visited = new boolean[pool.size()];

        for (int i = 0; i < pool.size(); i++) {
            if (visited[i]) {
                continue;
            }
            List<StorageEntry> group = new ArrayList<>();
            Deque<Integer> queue = new ArrayDeque<>();
            queue.add(i);
            visited[i] = true;

            while (!queue.isEmpty()) {
                int idx = queue.poll();
                StorageEntry current = pool.get(idx);
                group.add(current);

                // Each polled entry scans every unvisited one, O(n²) overall. Membership is
                // transitive: with radiusSq 22500, if A–B and B–C give 10000 but A–C gives 40000,
                // C still joins A's cluster through B.
                for (int j = 0; j < pool.size(); j++) {
                    if (visited[j]) {
                        continue;
                    }
                    if (current.distanceSquared(pool.get(j)) <= radiusSq) {
                        visited[j] = true;
                        queue.add(j);
                    }
                }
            }
            // Every input entry lands in exactly one cluster; empty input returns an empty list.
            clusters.add(group);
        }
        return clusters;
    }
}
