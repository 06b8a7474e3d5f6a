/*
 * Builds the story screen for one tracked item from LineageData. build fills a 54-slot chest
 * inventory: a summary copy of the held item goes at slot 4, one icon per recorded event goes from
 * slot 9 onward, and an overflow note and a close button follow. summaryItem, eventItem and named
 * each make one ItemStack, and headline supplies the wording of each event title. All values are
 * read from LineageData when build runs, so the screen shows the data as it was at that moment.
 */
package com.norravex.lineage.gui;

import com.norravex.lineage.data.EventType;
import com.norravex.lineage.data.LineageData;
import com.norravex.lineage.data.LineageEvent;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class LineageMenu {

    /**
     * Six rows of nine; the first row holds the summary item and slots 9 to 53 hold events, save
     * slot 49, which holds the close button.
     */
    public static final int SIZE = 54;
    /**
     * Formats epoch-millisecond times in the server's default time zone as abbreviated month, day,
     * year and 24-hour time.
     */
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm").withZone(ZoneId.systemDefault());

    /**
     * Marker holder given to each menu inventory; it carries no state and its getInventory always
     * returns null.
     */
    public static final class Holder implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }

    /** Builds the story screen for one item; {@code selected} is the item being inspected (shown at top). */
    public static Inventory build(LineageData data, String lineageId, ItemStack selected) {
        Inventory inv = Bukkit.createInventory(new Holder(), SIZE,
                Component.text("Item Lineage").color(NamedTextColor.GOLD));

        // Slot 4: the featured item with a story-summary lore
        inv.setItem(4, summaryItem(data, lineageId, selected));

        // Rows 2-6 (slots 9-53): events, newest first
        List<LineageEvent> events = data.getEvents(lineageId);
        int slot = 9;
        // Walks from the end of the list backward, skips slot 49 (the close button) and stops once
        // slot passes 53, so at most 44 events are placed.
        for (int i = events.size() - 1; i >= 0 && slot < SIZE; i--, slot++) {
            if (slot == 49) slot++;
            inv.setItem(slot, eventItem(events.get(i), data, lineageId));
        }
        // With more than 44 events this note replaces the icon in slot 53, so 43 are shown; with
        // 50 events it reads "…and 7 older moments".
        if (events.size() > 44) {
            inv.setItem(53, named(Material.PAPER,
                    Component.text("…and " + (events.size() - 43) + " older moments").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    List.of(Component.text("Only the latest 43 moments are shown.").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false))));
        }

        // Close button
        inv.setItem(49, named(Material.BARRIER,
                Component.text("Close").color(NamedTextColor.RED).decoration(TextDecoration.ITALIC, false), List.of()));
        return inv;
    }

    /**
     * Works on a clone so the stack passed in keeps its own meta, and the clone's lore is replaced
     * by the summary lines; an item with no meta comes back as a plain clone.
     */
    private static ItemStack summaryItem(LineageData data, String lineageId, ItemStack selected) {
        ItemStack item = selected.clone();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("First owner: " + data.getFirstOwnerName(lineageId)).color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("Current owner: " + data.getLastOwnerName(lineageId)).color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("Owners: " + data.getOwnerCount(lineageId) + "  •  Kills: " + data.getKills(lineageId)).color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        long created = data.getCreated(lineageId);
        // A created time of zero or less counts as unknown, and the start line is left out.
        if (created > 0) lore.add(Component.text("Story began: " + DATE.format(Instant.ofEpochMilli(created))).color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text(data.getEvents(lineageId).size() + " moments recorded").color(NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack eventItem(LineageEvent e, LineageData data, String lineageId) {
        EventType type = e.type();
        Material icon = type.icon();
        ItemStack item = new ItemStack(icon);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        // make owner moments visible as the actual player's head
        if (type == EventType.OWNER && e.player() != null && meta instanceof SkullMeta sm) {
            sm.setOwningPlayer(Bukkit.getOfflinePlayer(e.player()));
        }
        // Events with no stored name show "?" in the headline.
        String actor = e.playerName() != null ? e.playerName() : "?";
        Component title = Component.text(type.label() + " — " + headline(e, actor)).color(type.color())
                .decoration(TextDecoration.ITALIC, false);
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(DATE.format(Instant.ofEpochMilli(e.time()))).color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        // Uses the lineage's current total, so every KILL icon shows the same number rather than
        // the count at that moment.
        if (type == EventType.KILL) {
            lore.add(Component.text("Total kills with this item: " + data.getKills(lineageId)).color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        }
        meta.displayName(title);
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Gives the phrase after the dash in the title; a KILL with an empty detail reads "slew a
     * foe".
     */
    private static String headline(LineageEvent e, String actor) {
        return switch (e.type()) {
            case DISCOVERED -> "by " + actor;
            case CRAFTED -> "by " + actor;
            case ENCHANTED -> "by " + actor;
            case REFORGED -> "by " + actor;
            case OWNER -> actor + " picked it up";
            case KILL -> actor + " slew " + (e.detail().isEmpty() ? "a foe" : e.detail());
        };
    }

    /** Creates a simple named item for buttons. */
    private static ItemStack named(Material mat, Component name, List<Component> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Without meta, a bare item with no name or lore is returned.
        if (meta != null) {
            meta.displayName(name);
            meta.lore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
