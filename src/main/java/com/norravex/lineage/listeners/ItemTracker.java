/*
 * Turns crafting, pickups, kills, enchanting and anvil results into records in the LineageData
 * passed to the constructor. Each handler looks up the stack's lineage id and starts a lineage
 * with ensureLineage when there is none. Otherwise it appends an event with recordEvent or
 * recordKill. Pickups and kills also refresh the stack's lore afterward. A sneaking right-click
 * into air hands the held item and its id to LineageMenu.build to show the story.
 */
package com.norravex.lineage.listeners;

import com.norravex.lineage.data.EventType;
import com.norravex.lineage.data.LineageData;
import com.norravex.lineage.data.LineageEvent;
import com.norravex.lineage.gui.LineageMenu;

import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Watches gameplay and records the moments of an item's life.
 */
public class ItemTracker implements Listener {

    private final LineageData data;

    public ItemTracker(LineageData data) {
        this.data = data;
    }

    /** Crafted: a player assembled a new item. */
    @EventHandler
    public void onCraft(CraftItemEvent event) {
        // Clickers that are not players are ignored; the lineage is started on the stack in the
        // crafting result slot with an empty detail.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack result = event.getInventory().getResult();
        if (result == null || result.getType() == Material.AIR) return;
        data.ensureLineage(result, EventType.CRAFTED, player.getUniqueId(), player.getName(), "");
    }

    /** A player picks an item up. Players, mobs, and villagers can pick up loose items. */
    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return; // only players carry stories

        ItemStack stack = event.getItem().getItemStack();
        String id = data.getLineageId(stack);

        // An untracked stack only gets a DISCOVERED start, and no OWNER event is written for that
        // first pickup.
        if (id == null) {
            // First ever meeting: the story begins now.
            data.ensureLineage(stack, EventType.DISCOVERED, player.getUniqueId(), player.getName(), "");
            return;
        }

        // Only record a new owner moment when the owner actually changed.
        if (player.getUniqueId().equals(data.getLastOwner(id))) return;
        // The OWNER event is stored, then the last owner is set to this player so further pickups
        // by the same player are skipped, then the lore is refreshed.
        data.recordEvent(id, new LineageEvent(System.currentTimeMillis(), EventType.OWNER,
                player.getUniqueId(), player.getName(), ""));
        data.setLastOwner(id, player.getUniqueId());
        data.updateLore(stack);
    }

    /** A kill: tally against the weapon the killer held in their main hand. */
    @EventHandler
    public void onKill(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) return; // mob-on-mob, environment, etc. -> ignore

        ItemStack weapon = killer.getInventory().getItemInMainHand();
        if (weapon.getType() == Material.AIR) return; // fists: no weapon to track

        String victim = event.getEntity().getName();

        // If this is the first recorded killing blow, begin the item's story first.
        String id = data.getLineageId(weapon);
        if (id == null) {
            // An untracked weapon first gets a DISCOVERED start with this detail; a null id means
            // ensureLineage did not track the item, so the kill goes unrecorded.
            id = data.ensureLineage(weapon, EventType.DISCOVERED, killer.getUniqueId(), killer.getName(),
                    "First used in battle");
            if (id == null) return; // item is not tracked
        }

        // The kill is stored before updateLore so the refreshed lore is written after the new
        // kill; the victim is recorded by the entity's name.
        data.recordKill(id, killer.getUniqueId(), killer.getName(), victim);
        data.updateLore(weapon);
    }

    /** Enchanted: a player empowered the item at an enchanting table. */
    @EventHandler
    public void onEnchant(EnchantItemEvent event) {
        Player player = event.getEnchanter();
        ItemStack item = event.getItem();
        // Joins each enchantment's key and level into one detail; for example fire_aspect at level
        // 2 becomes "Fire aspect II". Several are joined with ", " in the map's iteration order.
        String detail = event.getEnchantsToAdd().entrySet().stream()
                .map(en -> prettyEnchant(en.getKey().getKey().getKey()) + " " + toRoman(en.getValue()))
                .collect(Collectors.joining(", "));

        String id = data.getLineageId(item);
        if (id == null) {
            // An untracked item starts its lineage with the ENCHANTED event itself, so no second
            // event is recorded.
            data.ensureLineage(item, EventType.ENCHANTED, player.getUniqueId(), player.getName(), detail);
        } else {
            data.recordEvent(id, new LineageEvent(System.currentTimeMillis(), EventType.ENCHANTED,
                    player.getUniqueId(), player.getName(), detail));
        }
    }

    /** Reforged: a player combined/repaired an item at an anvil and took the result. */
    @EventHandler
    public void onAnvilTake(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (event.getView().getTopInventory().getType() != InventoryType.ANVIL) return;
        // Raw slot 2 is the anvil result; slots in the player's own inventory have higher raw
        // numbers.
        if (event.getRawSlot() != 2) return; // slot 2 = the anvil RESULT

        String action = event.getAction().name();
        // Accepts every action whose name contains PICKUP, plus shift-click moves; other actions,
        // such as hotbar swaps or drops, are ignored.
        if (!action.contains("PICKUP") && !action.equals("MOVE_TO_OTHER_INVENTORY")) return;

        ItemStack result = event.getCurrentItem();
        if (result == null || result.getType() == Material.AIR) return;

        String id = data.getLineageId(result);
        if (id == null) {
            // The result is untracked. If the input already had a story, the new item inherits it
            // and keeps that story going.
            ItemStack input = event.getView().getTopInventory().getItem(0);
            // Only the left input, slot 0, is checked. inheritLineage carries its id onto the
            // result so the REFORGED event below joins the existing story.
            String inputId = (input == null) ? null : data.getLineageId(input);
            if (inputId != null) {
                data.inheritLineage(result, inputId);
                id = inputId;
            } else {
                // Neither side had a story: the reforging itself begins one.
                data.ensureLineage(result, EventType.REFORGED, player.getUniqueId(), player.getName(), "");
                // Returns so the new lineage has only its starting REFORGED event and not a second
                // one from below.
                return;
            }
        }

        data.recordEvent(id, new LineageEvent(System.currentTimeMillis(), EventType.REFORGED,
                player.getUniqueId(), player.getName(), ""));
    }

    /** Sneak + right-click air with a tracked weapon opens its lineage story. */
    @EventHandler
    public void onInspect(PlayerInteractEvent event) {
        // Only right-clicks into air count, and only while sneaking; clicks on blocks never open
        // the menu.
        if (event.getAction() != Action.RIGHT_CLICK_AIR) return;
        Player player = event.getPlayer();
        if (!player.isSneaking()) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) return;
        // Items that isWorthy rejects keep their normal right-click behaviour.
        if (!data.isWorthy(item)) return;

        // Items whose right-click is their normal use do not open the story.
        switch (item.getType()) {
            case BOW, CROSSBOW, TRIDENT, FISHING_ROD, SHEARS, FLINT_AND_STEEL:
                return;
            default:
                break;
        }

        // Tag-on-sight: an untracked weapon held in the hand is brought into the story now.
        if (!data.hasLineage(item)) {
            data.ensureLineage(item, EventType.DISCOVERED, player.getUniqueId(), player.getName(),
                    "Story began");
        }

        // The id is read again after ensureLineage because it stays null if the item was not
        // tracked.
        String id = data.getLineageId(item);
        if (id == null) return;

        // Cancelled before opening so the held item's normal use does not also fire.
        event.setCancelled(true);
        player.openInventory(LineageMenu.build(data, id, item));
    }

    /**
     * Turns a key like fire_aspect into "Fire aspect": lower case, underscores become spaces, and
     * the first character is upper-cased.
     */
    private static String prettyEnchant(String key) {
        String s = key.toLowerCase().replace('_', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Levels 1 to 5 become Roman numerals; any other value stays decimal, e.g. 10 gives "10".
     */
    private static String toRoman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(n);
        };
    }
}
