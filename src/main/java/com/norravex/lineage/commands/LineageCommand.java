/*
 * Handles /lineage: it checks that the sender is a player holding an item, starts a story for a
 * qualifying untagged item, then opens the lineage menu for that item's id. All state lives in the
 * shared LineageData, and the command keeps only that reference and takes no arguments.
 */
package com.norravex.lineage.commands;

import com.norravex.lineage.data.EventType;
import com.norravex.lineage.data.LineageData;
import com.norravex.lineage.gui.LineageMenu;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LineageCommand implements CommandExecutor, TabCompleter {
    private final LineageData data;

    public LineageCommand(LineageData data) {
        this.data = data;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can read an item's story.").color(NamedTextColor.RED));
            return true;
        }
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            player.sendMessage(Component.text("Hold an item to see its story.").color(NamedTextColor.YELLOW));
            return true;
        }

        // Lazily start a story the first time someone reads an untagged item.
        if (!data.hasLineage(hand)) {
            // An untagged item that fails isWorthy would make ensureLineage return null, so the
            // player is told which kinds are tracked instead.
            if (!data.isWorthy(hand)) {
                player.sendMessage(Component.text(
                        "This item has no story yet — lineage tracks weapons, tools, armour, and enchanted or named items.")
                        .color(NamedTextColor.YELLOW));
                return true;
            }
            // Tags the held stack in place and records a DISCOVERED opening event naming the
            // reader, so that player becomes the item's first owner.
            data.ensureLineage(hand, EventType.DISCOVERED, player.getUniqueId(), player.getName(), "Story began");
        }

        // The id is read again after tagging because it can still be null when the stack has no
        // item meta, since stampId then writes nothing.
        String id = data.getLineageId(hand);
        if (id == null) {
            player.sendMessage(Component.text("This item has no story yet.").color(NamedTextColor.YELLOW));
            return true;
        }
        player.openInventory(LineageMenu.build(data, id, hand));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return List.of(); // /lineage takes no arguments
    }
}
