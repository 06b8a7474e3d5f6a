/*
 * Bukkit plugin entry point that builds one shared LineageData store and hands it to the /lineage
 * command and the item-tracking listener, alongside the menu listener. onEnable must create and
 * load the store before anything receives it, and onDisable writes it to disk.
 */
package com.norravex.lineage;

import com.norravex.lineage.commands.LineageCommand;
import com.norravex.lineage.data.LineageData;
import com.norravex.lineage.gui.LineageMenuListener;
import com.norravex.lineage.listeners.ItemTracker;

import org.bukkit.plugin.java.JavaPlugin;

public class LineagePlugin extends JavaPlugin {

    private LineageData data;

    @Override
    public void onEnable() {
        data = new LineageData(this);
        data.load();

        LineageCommand command = new LineageCommand(data);
        getCommand("lineage").setExecutor(command);
        getCommand("lineage").setTabCompleter(command);

        getServer().getPluginManager().registerEvents(new ItemTracker(data), this);
        getServer().getPluginManager().registerEvents(new LineageMenuListener(), this);

        getLogger().info("Lineage enabled. Every item now remembers its story — /lineage to read it.");
    }

    @Override
    public void onDisable() {
        // data stays null if onEnable fails before assigning it, so the final save is skipped in
        // that case.
        if (data != null) {
            data.saveAll();
        }
    }

    public LineageData getData() {
        return data;
    }
}
