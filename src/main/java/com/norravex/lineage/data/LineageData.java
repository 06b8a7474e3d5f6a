/*
 * Keeps each tracked item's history in lineage.yml and links an item stack to it through a random
 * UUID string stored in the item's persistent data container. ensureLineage tags a stack, creates
 * its items.<id> section and adds its opening event; later events go through recordEvent, which
 * trims the list and bumps the kill tally. Readers such as getOwnerCount and the owner lookups
 * rebuild records from the YAML on every call, and updateLore writes a one-line summary onto the
 * stack. load must run before anything touches config, and writes are batched through saveSoon.
 */
package com.norravex.lineage.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class LineageData {

    /** Maximum events remembered per item. Older events are trimmed. */
    public static final int MAX_EVENTS = 50;

    private static final String KEY_NAME = "lineage-id";

    private final JavaPlugin plugin;
    private final NamespacedKey idKey;
    private final File file;
    /**
     * Null until load runs; every read and write goes through this in-memory tree, which only
     * reaches disk through saveAll.
     */
    private YamlConfiguration config;
    /**
     * Set while a delayed save is scheduled, so further changes within that second join it instead
     * of queuing another task.
     */
    private boolean savePending = false;

    public LineageData(JavaPlugin plugin) {
        this.plugin = plugin;
        this.idKey = new NamespacedKey(plugin, KEY_NAME);
        this.file = new File(plugin.getDataFolder(), "lineage.yml");
    }

    // ---------------------------------------------------------------------
    // Persistence

    public void load() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        // loadConfiguration gives an empty configuration when the file is absent, and the save
        // that follows writes the file out at startup.
        this.config = YamlConfiguration.loadConfiguration(file);
        saveAll();
    }

    /** Flush to disk immediately — used on disable and by debounced saves. */
    public void saveAll() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save Lineage data: " + e.getMessage());
        }
    }

    /** Coalesce rapid-fire changes (e.g. many kills) into a single save a second later. */
    public void saveSoon() {
        if (savePending) return;
        savePending = true;
        // Runs on the main server thread after 20 ticks, about one second at the standard tick
        // rate; clearing the flag first lets the next change schedule a new save.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            savePending = false;
            saveAll();
        }, 20L);
    }

    // ---------------------------------------------------------------------
    // Item identity

    /** Returns the lineage UUID stamped on the item, or null if untracked. */
    public String getLineageId(ItemStack stack) {
        // Air and meta-less stacks can never carry the tag, so both count as untracked.
        if (stack == null || stack.getType() == Material.AIR) return null;
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return null;
        return meta.getPersistentDataContainer().get(idKey, PersistentDataType.STRING);
    }

    public boolean hasLineage(ItemStack stack) {
        return getLineageId(stack) != null;
    }

    private void stampId(ItemStack stack, String id) {
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(idKey, PersistentDataType.STRING, id);
        // getItemMeta hands back a copy, so the tag only sticks to the stack once the edited meta
        // is set back.
        stack.setItemMeta(meta);
    }

    /**
     * Stamp an existing lineage onto another stack and refresh its lore line.
     */
    public void inheritLineage(ItemStack target, String lineageId) {
        // Both stacks then point at the same items.<id> section, so later events recorded through
        // either one appear in the shared history.
        stampId(target, lineageId);
        updateLore(target);
    }

    /**
     * Ensure the item has a lineage, creating one if it qualifies. Adds an
     * opening event with the supplied context on first tagging only.
     */
    public String ensureLineage(ItemStack stack, EventType openingType, UUID player, String playerName, String detail) {
        // An already tagged item keeps its id and gets no second opening event; an unworthy one
        // yields null and stays untagged.
        String existing = getLineageId(stack);
        if (existing != null) return existing;
        if (!isWorthy(stack)) return null;

        // The random UUID is the only key, and every field below lives under the single items.<id>
        // section.
        String id = UUID.randomUUID().toString();
        stampId(stack, id);

        String path = "items." + id;
        config.set(path + ".created", System.currentTimeMillis());
        config.set(path + ".type", stack.getType().name());
        config.set(path + ".name", displayName(stack));
        // A null player removes lastOwner instead of storing it, so getLastOwner and
        // getLastOwnerName later report null and "?".
        config.set(path + ".lastOwner", player == null ? null : player.toString());
        config.set(path + ".kills", 0);
        // The events list is reset to empty before recordEvent reads it back and appends the
        // opening event.
        config.set(path + ".events", new ArrayList<>());
        recordEvent(id, new LineageEvent(System.currentTimeMillis(), openingType, player, playerName, detail));
        // Lore is written after the opening event, so the first summary already reads Lineage: 1
        // owner • 0 kills.
        updateLore(stack);
        return id;
    }

    /** Decide which items count as "worth remembering" so the tool stays focused. */
    public boolean isWorthy(ItemStack stack) {
        if (stack == null || stack.getType() == Material.AIR) return false;
        // This check runs first, so a stackable item is rejected even when it is enchanted or
        // renamed.
        if (stack.getMaxStackSize() != 1) return false; // stackables never get a story
        String name = stack.getType().name();
        // Matching name suffixes covers every material tier at once; for example, WOODEN_SWORD and
        // NETHERITE_SWORD both end in _SWORD.
        if (name.endsWith("_SWORD") || name.endsWith("_AXE") || name.endsWith("_PICKAXE")
                || name.endsWith("_SHOVEL") || name.endsWith("_HOE") || name.endsWith("_HELMET")
                || name.endsWith("_CHESTPLATE") || name.endsWith("_LEGGINGS") || name.endsWith("_BOOTS")) {
            return true;
        }
        switch (stack.getType()) {
            case BOW:
            case CROSSBOW:
            case TRIDENT:
            case MACE:
            case SHIELD:
            case FISHING_ROD:
            case ELYTRA:
            case SHEARS:
            case FLINT_AND_STEEL:
                return true;
            default:
                // Catch-all: anything enchanted or custom-named is worth remembering.
                ItemMeta meta = stack.getItemMeta();
                return meta != null && (meta.hasEnchants() || meta.hasDisplayName());
        }
    }

    // ---------------------------------------------------------------------
    // Events & tallies

    public void recordEvent(String id, LineageEvent event) {
        String path = "items." + id + ".events";
        // The stored list is read back as fresh mutable maps, appended to, trimmed, and written
        // back whole under the same path.
        List<Map<String, Object>> list = readEventMaps(id);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("t", event.time());
        map.put("type", event.type().name());
        map.put("player", event.player() == null ? null : event.player().toString());
        map.put("name", event.playerName());
        map.put("detail", event.detail());
        list.add(map);
        // Keep only the newest MAX_EVENTS events.
        while (list.size() > MAX_EVENTS) {
            list.remove(0);
        }
        config.set(path, list);
        // The kill tally is kept apart from the events list, so it keeps counting kills whose
        // events were later trimmed away.
        if (event.type() == EventType.KILL) {
            int kills = getKills(id);
            config.set("items." + id + ".kills", kills + 1);
        }
        // Every event goes through the batched save, so a burst of events costs one disk write.
        saveSoon();
    }

    public void recordKill(String id, UUID killer, String killerName, String detail) {
        recordEvent(id, new LineageEvent(System.currentTimeMillis(), EventType.KILL, killer, killerName, detail));
    }

    public void setLastOwner(String id, UUID player) {
        config.set("items." + id + ".lastOwner", player.toString());
        saveSoon();
    }

    private List<Map<String, Object>> readEventMaps(String id) {
        // getMapList yields maps with wildcard key types; copying them with String.valueOf keys
        // gives a typed, mutable list that can be appended to and written back.
        List<Map<?, ?>> raw = config.getMapList("items." + id + ".events");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<?, ?> m : raw) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                copy.put(String.valueOf(e.getKey()), e.getValue());
            }
            out.add(copy);
        }
        return out;
    }

    public List<LineageEvent> getEvents(String id) {
        List<LineageEvent> out = new ArrayList<>();
        for (Map<String, Object> m : readEventMaps(id)) {
            try {
                // Missing fields fall back to defaults, while a type that is not an EventType
                // constant or a malformed UUID throws IllegalArgumentException and only that
                // record is dropped.
                long t = ((Number) m.getOrDefault("t", 0L)).longValue();
                EventType type = EventType.valueOf(String.valueOf(m.getOrDefault("type", "DISCOVERED")));
                String uuid = (String) m.get("player");
                UUID player = uuid == null ? null : UUID.fromString(uuid);
                String name = (String) m.get("name");
                String detail = (String) m.getOrDefault("detail", "");
                out.add(new LineageEvent(t, type, player, name, detail));
            } catch (IllegalArgumentException ignored) {
                // Skip a malformed record rather than breaking the whole lineage.
            }
        }
        return out;
    }

    public int getKills(String id) {
        return config.getInt("items." + id + ".kills", 0);
    }

    public int getOwnerCount(String id) {
        int owners = 0;
        boolean seenOrigin = false;
        // Only the first CRAFTED or DISCOVERED event counts as an owner, and every OWNER event
        // adds one; for example, DISCOVERED, KILL, OWNER, OWNER gives 3. If trimming removed the
        // origin event and no OWNER remains, the floor of 1 applies.
        for (LineageEvent e : getEvents(id)) {
            if (e.type() == EventType.CRAFTED || e.type() == EventType.DISCOVERED) {
                if (!seenOrigin) {
                    owners++;
                    seenOrigin = true;
                }
            } else if (e.type() == EventType.OWNER) {
                owners++;
            }
        }
        return Math.max(owners, 1); // always at least one owner
    }

    public UUID getFirstOwner(String id) {
        for (LineageEvent e : getEvents(id)) {
            // Events are scanned oldest first, so this finds the earliest origin event with a
            // known player; with none, it falls back to the stored last owner.
            if ((e.type() == EventType.CRAFTED || e.type() == EventType.DISCOVERED) && e.player() != null) {
                return e.player();
            }
        }
        return getLastOwner(id);
    }

    /** Name of the first owner, falling back to the last owner's name. */
    public String getFirstOwnerName(String id) {
        for (LineageEvent e : getEvents(id)) {
            if ((e.type() == EventType.CRAFTED || e.type() == EventType.DISCOVERED) && e.playerName() != null) {
                return e.playerName();
            }
        }
        return getLastOwnerName(id);
    }

    public UUID getLastOwner(String id) {
        // A missing or unparsable value gives null rather than an exception.
        String s = config.getString("items." + id + ".lastOwner");
        if (s == null) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Returns a friendly last-owner name, falling back to the stored player name, then "?". */
    public String getLastOwnerName(String id) {
        UUID owner = getLastOwner(id);
        if (owner == null) return "?";
        // The server's known name is tried first, then the oldest stored event by that same UUID
        // that carries a name.
        String name = plugin.getServer().getOfflinePlayer(owner).getName();
        if (name != null) return name;
        for (LineageEvent e : getEvents(id)) {
            if (owner.equals(e.player()) && e.playerName() != null) return e.playerName();
        }
        return "?";
    }

    public long getCreated(String id) {
        return config.getLong("items." + id + ".created", 0);
    }

    public String displayName(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            return PlainTextComponentSerializer.plainText().serialize(meta.displayName());
        }
        // Without a custom name, the material name is turned into words; for example,
        // DIAMOND_SWORD becomes Diamond sword.
        String name = stack.getType().name().toLowerCase().replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    // ---------------------------------------------------------------------
    // Visible inventory summary (lore line)

    public void updateLore(ItemStack stack) {
        String id = getLineageId(stack);
        if (id == null) return;
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return;
        List<Component> lore = meta.lore() == null ? new ArrayList<>() : new ArrayList<>(meta.lore());
        // Drop an old summary line if present, then append the fresh one.
        lore.removeIf(c -> PlainTextComponentSerializer.plainText().serialize(c).startsWith("Lineage:"));
        // Counts are read fresh from the stored data; for example, 2 owners and 1 kill give
        // Lineage: 2 owners • 1 kill.
        lore.add(Component.text("Lineage: " + getOwnerCount(id) + " owner" + (getOwnerCount(id) == 1 ? "" : "s")
                + " • " + getKills(id) + " kill" + (getKills(id) == 1 ? "" : "s"))
                .color(NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, true));
        meta.lore(lore);
        stack.setItemMeta(meta);
    }
}
