// Stand-in for the Paper API's JavaPlugin: what the server hands a plug-in (name, data folder,
// logger, declared commands) and the calls it makes on it.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    /** Called by the server once, before onEnable. */
    public final void init(Server server, String name, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The command declared in plugin.yml, or null for any other. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
