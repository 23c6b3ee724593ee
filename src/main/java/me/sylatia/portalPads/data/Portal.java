package me.sylatia.portalPads.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Singleton Portal:
 *
 * Verwaltet Entrances (Liste von Locations pro Portal-ID) und Exits (eine Location pro Portal-ID),
 * lädt/speichert diese in einer portals.yml. Unterstützt Enabled-/Disabled-Status.
 */
public class Portal {
    // SELBE CLASS PORTAL FÜR IMMER
    private static final Portal INSTANCE = new Portal();
    public static Portal getInstance() {
        return INSTANCE;
    }
    /**
     * The private constructor keeps INSTANCE as the only object, so init, load and save all act on
     * one shared state.
     */
    private Portal() { }

    // Portal → Liste von Entrance-Blöcken
    private final Map<String, List<Location>> entrances = new HashMap<>();
    // Portal → Exit-Block
    private final Map<String, Location> exits = new HashMap<>();
    // Portal → enabled(true)/disabled(false)
    private final Map<String, Boolean> enabled = new HashMap<>();

    // YAML-Konfiguration
    private File dataFile;
    /**
     * save() clears only the "portals" section of this configuration, so other top-level keys in
     * the file survive a save.
     */
    private FileConfiguration cfg;

    /**
     * Initialisiert die portals.yml-Datei im Plugin-Datenordner,
     * erstellt sie ggf. neu und lädt sie in FileConfiguration.
     *
     * @param plugin Wir brauchen Main für den Datenordner
     */
    public void init(JavaPlugin plugin) {
        dataFile = new File(plugin.getDataFolder(), "portals.yml");
        if (!dataFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cfg = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Gibt alle Entrance-Locations aller Portale zurück (flat list).
     */
    public List<Location> getEntrances() {
        // A new list is built on every call, so changing it does not change the stored entrances.
        List<Location> all = new ArrayList<>();
        entrances.values().forEach(all::addAll);
        return all;
    }

    /**
     * Liefert alle Entrances für ein bestimmtes Portal.
     * @param id PortalID
     * @return Liste von Locations (oder leere List)
     */
    public List<Location> getEntrances(String id) {
        // For an unknown id this returns a new list that is not stored, so adding to it registers
        // nothing. For a known id it returns the stored list itself.
        return entrances.getOrDefault(id, new ArrayList<>());
    }

    /**
     * Fügt einer Portal-ID einen neuen Entrance-Block hinzu.
     * Ist das Portal noch nicht bekannt, wird es mit enabled=true angelegt.
     */
    public void createEntrance(String id, Location loc) {
        // Duplicates are not checked, so the same block can appear twice and save() writes it
        // twice.
        entrances.computeIfAbsent(id, k -> new ArrayList<>()).add(loc);
        enabled.putIfAbsent(id, true);
    }

    /**
     * Findet anhand einer Location, welches Portal das Entrance-Block ist.
     * @return Portal-ID oder null, falls nicht gefunden.
     */
    public String getEntranceAtLocation(Location loc) {
        // This is a linear scan over every entrance. If one block is an entrance of two ids,
        // HashMap order decides which id is returned.
        for (Map.Entry<String, List<Location>> entry : entrances.entrySet()) {
            for (Location l : entry.getValue()) {
                if (sameBlock(l, loc)) return entry.getKey();
            }
        }
        return null;
    }

    /** Vergleicht, ob Location a und b denselben Block in derselben Welt sind. */
    private boolean sameBlock(Location a, Location b) {
        // Coordinates are floored to whole blocks, so x 10.7 and 10.2 both match block 10, and x
        // -0.5 is block -1.
        return a.getWorld().equals(b.getWorld())
                && a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }

    /**
     * Liefert den Exit-Block für ein Portal (oder null, falls keiner gesetzt).
     */
    public Location getExit(String id) {
        return exits.get(id);
    }
    /**
     * Setzt den Exit-Block für ein Portal und legt es mit enabled=true ab, falls neu.
     */
    public void setExit(String id, Location loc) {
        exits.put(id, loc);
        // putIfAbsent keeps an existing false, so a new exit does not re-enable a disabled portal.
        enabled.putIfAbsent(id, true);
    }
    /**
     * Entfernt ein Portal komplett (Entrances, Exit, Enabled, Whitelist, Blacklist).
     * Änderungen werden nicht sofort in die YAML geschrieben; dafür save() aufrufen.
     */
    public void delPortal(String id) {
        entrances.remove(id);
        exits.remove(id);
        enabled.remove(id);
        whitelists.remove(id);
        blacklists.remove(id);
    }
    /** Gibt die Menge aller Portal-IDs zurück (sowohl Entrance als auch Exit). */
    public Set<String> getIds() {
        // An id known only from the enabled map is not returned here, so save() does not write it.
        Set<String> ids = new HashSet<>(entrances.keySet());
        ids.addAll(exits.keySet());
        return ids;
    }

    /** Prüft, ob das Portal mit gegebener ID aktiviert ist. */
    public boolean isEnabled(String id) {
        // An unknown id counts as disabled.
        return enabled.getOrDefault(id, false);
    }

    public void switchEnabled(String id, Boolean state) {
        // Unknown ids are ignored. A null state flips the current value, and any other value is
        // set directly.
        if(!enabled.containsKey(id)) return;
        if(state == null) {
            enabled.put(id, !enabled.get(id));
        } else {
            enabled.put(id, state);
        }
    }

    /** Setzt den Enabled-Status eines Portals. */
    public void setEnabled(String id, boolean state) {enabled.put(id, state);}

    // Whitelists: UUID-Sets
    private final Map<String, Set<UUID>> whitelists = new HashMap<>();
    // Blacklists: ebenfalls UUID-Sets
    private final Map<String, Set<UUID>> blacklists = new HashMap<>();

    // WHITELIST
    /**
     * Erlaubt einem Spieler (per UUID) den Zugriff auf das Portal mit der gegebenen ID.
     * Wenn die Whitelist für diese ID noch nicht existiert, wird sie neu angelegt.
     */
    public void whitelistAllow(String id, Player player) {
        // Once a whitelist exists for an id, only the players in it pass whitelistApproved.
        whitelists
                .computeIfAbsent(id, k -> new HashSet<>())
                .add(player.getUniqueId());
    }
    /**
     * Entfernt einen Spieler aus der Whitelist eines Portals.
     * Wenn danach die Whitelist leer ist, wird sie ganz entfernt.
     */
    public void whitelistRevoke(String id, Player player) {
        Set<UUID> list = whitelists.get(id);
        if (list == null) return;
        list.remove(player.getUniqueId());
        if (list.isEmpty()) {
            // An empty whitelist is removed, because an empty set would shut everyone out while a
            // missing one lets everyone in.
            whitelists.remove(id);
        }
    }

    /**
     * True, wenn die Whitelist für diese ID entweder nicht vorhanden ist oder den Spieler enthält.
     * @param id     Portal-ID
     * @param player Spieler
     */
    public boolean whitelistApproved(String id, Player player) {
        Set<UUID> list = whitelists.get(id);
        // A missing whitelist means the portal has no restriction.
        return list == null || list.contains(player.getUniqueId());
    }

    /**
     * Gibt die Namen aller Spieler auf der Whitelist dieses Portals zurück (Online → Name, sonst UUID).
     * @param id Portal-ID
     * @return Liste der Spielernamen
     */
    public List<String> getWhitelistNames(String id) {
        Set<UUID> list = whitelists.get(id);
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (UUID uuid : list) {
                // Bukkit.getPlayer(UUID) finds only online players, so offline entries are listed
                // by their UUID string.
                Player player = Bukkit.getPlayer(uuid);
                names.add(player != null ? player.getName() : uuid.toString());
            }
        }
        return names;
    }

    // BLACKLIST
    /**
     * Fügt einem Spieler auf die Blacklist der gegebenen Portal-ID.
     * Erstellt die Blacklist bei Bedarf neu.
     */
    public void blacklistAdd(String id, Player player) {
        // The blacklist is kept separate from the whitelist, so a player can be on both lists.
        // Each list has its own check.
        blacklists
                .computeIfAbsent(id, k -> new HashSet<>())
                .add(player.getUniqueId());
    }
    /**
     * Entfernt einen Spieler von der Blacklist.
     * Wenn danach die Blacklist leer ist, wird sie entfernt.
     */
    public void blacklistRemove(String id, Player player) {
        Set<UUID> list = blacklists.get(id);
        if (list == null) return;
        list.remove(player.getUniqueId());
        if (list.isEmpty()) {
            blacklists.remove(id);
        }
    }
    /**
     * Prüft, ob ein Spieler auf der Blacklist steht (dann keinn Zugriff).
     * @param id     Portal-ID
     * @param player Spieler
     */
    public boolean isBlacklisted(String id, Player player) {
        Set<UUID> list = blacklists.get(id);
        return list != null && list.contains(player.getUniqueId());
    }
    /**
     * Gibt die Namen aller Spieler auf der Blacklist zurück (Online → Name, sonst UUID).
     * @param id Portal-ID
     * @return Liste der Spielernamen
     */
    public List<String> getBlacklistNames(String id) {
        Set<UUID> list = blacklists.get(id);
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (UUID uuid : list) {
                Player player = Bukkit.getPlayer(uuid);
                names.add(player != null ? player.getName() : uuid.toString());
            }
        }
        return names;
    }

    /**
     * Speichert den aktuellen Zustand aller Portals (enabled, Exit, alle Entrances, Whitelist, Blacklist)
     * in die portals.yml. Setzt die YAML vorher zurück, um alte Daten zu entfernen.
     */
    public void save() {
        // Before init() this does nothing.
        if (dataFile == null || cfg == null) return;

        // Clearing first removes deleted portals and stale entrance indices. For example, if 3
        // entrances shrink to 2, index 2 would otherwise stay in the file.
        cfg.set("portals", null);

        for (String id : getIds()) {
            // Enabled
            cfg.set("portals." + id + ".enabled", isEnabled(id));

            // Exit
            Location exit = getExit(id);
            if (exit != null) {
                // Only the world name and x/y/z are stored, so a loaded exit has yaw and pitch 0.
                cfg.set("portals." + id + ".exit.world", exit.getWorld().getName());
                cfg.set("portals." + id + ".exit.x", exit.getX());
                cfg.set("portals." + id + ".exit.y", exit.getY());
                cfg.set("portals." + id + ".exit.z", exit.getZ());
            }

            // Alle Entrances
            List<Location> locs = getEntrances(id);
            for (int i = 0; i < locs.size(); i++) {
                Location loc = locs.get(i);
                // Entrance keys are the list indices 0..n-1, and they are renumbered on every
                // save.
                String path = "portals." + id + ".entrances." + i;
                cfg.set(path + ".world", loc.getWorld().getName());
                cfg.set(path + ".x", loc.getX());
                cfg.set(path + ".y", loc.getY());
                cfg.set(path + ".z", loc.getZ());
            }

            // Whitelist abspeichern
            Set<UUID> whitelist = whitelists.get(id);
            if (whitelist != null) {
                List<String> uuids = new ArrayList<>();
                whitelist.forEach(u -> uuids.add(u.toString()));
                // Only existing lists are written, and revoke removes lists once they are empty.
                cfg.set("portals." + id + ".whitelist", uuids);
            }
            // Blacklist abspeichern
            Set<UUID> blacklist = blacklists.get(id);
            if (blacklist != null) {
                List<String> uuids = new ArrayList<>();
                blacklist.forEach(u -> uuids.add(u.toString()));
                cfg.set("portals." + id + ".blacklist", uuids);
            }
        }

        try {
            cfg.save(dataFile);
        } catch (IOException e) {
            // If writing fails, the error is printed and the in-memory state stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Lädt alle gespeicherten Portals aus der portals.yml
     * (enabled, Exit, alle Entrances, Whitelist und Blacklist).
     * Ungültige Welt-Namen im YAML werden einfach übersprungen.
     */
    public void load() {
        if (dataFile == null || cfg == null) return;
        // A file with no "portals" section loads nothing.
        if (!cfg.contains("portals")) return;

        // getKeys(false) returns only the direct children, which are the portal ids.
        for (String id : cfg.getConfigurationSection("portals").getKeys(false)) {
            // The enabled state is set before the exit and entrances are added. Their putIfAbsent
            // then keeps a stored false. A missing value defaults to true.
            setEnabled(id, cfg.getBoolean("portals." + id + ".enabled", true));

            // Exit laden
            if (cfg.contains("portals." + id + ".exit")) {
                String w = cfg.getString("portals." + id + ".exit.world");
                // The world must already be loaded at enable time, or this exit is skipped. An id
                // whose exit and entrances are all skipped is absent from getIds() and is dropped
                // on the next save.
                World world = Bukkit.getWorld(w);
                if (world != null) {
                    Location exit = new Location(world,
                            cfg.getDouble("portals." + id + ".exit.x"),
                            cfg.getDouble("portals." + id + ".exit.y"),
                            cfg.getDouble("portals." + id + ".exit.z")
                    );
                    setExit(id, exit);
                }
            }

            // Entrances laden
            if (cfg.contains("portals." + id + ".entrances")) {
                for (String key : cfg.getConfigurationSection("portals." + id + ".entrances").getKeys(false)) {
                    String path = "portals." + id + ".entrances." + key;
                    World world = Bukkit.getWorld(cfg.getString(path + ".world"));
                    if (world != null) {
                        Location loc = new Location(world,
                                cfg.getDouble(path + ".x"),
                                cfg.getDouble(path + ".y"),
                                cfg.getDouble(path + ".z")
                        );
                        // Entrances are added in the key order of the file.
                        createEntrance(id, loc);
                    }
                }
            }

            // HIER Whitelist laden
            if (cfg.contains("portals." + id + ".whitelist")) {
                List<String> uuids = cfg.getStringList("portals." + id + ".whitelist");
                for (String uuidStr : uuids) {
                    try {
                        UUID uuid = UUID.fromString(uuidStr);
                        whitelists
                                .computeIfAbsent(id, k -> new HashSet<>())
                                .add(uuid);
                    } catch (IllegalArgumentException ignored) { }
                }
            }
            // HIER Blacklist laden
            if (cfg.contains("portals." + id + ".blacklist")) {
                List<String> uuids = cfg.getStringList("portals." + id + ".blacklist");
                for (String uuidStr : uuids) {
                    try {
                        UUID uuid = UUID.fromString(uuidStr);
                        blacklists
                                .computeIfAbsent(id, k -> new HashSet<>())
                                .add(uuid);
                    } catch (IllegalArgumentException ignored) { }
                }
            }

        }
    }

    public boolean permCheck(Player player,String perm) {
        // portalpads.full grants every action. Otherwise each action needs its own node, such as
        // portalpads.create.
        return (player.hasPermission("portalpads.full") || player.hasPermission("portalpads." + perm));
    }
}
