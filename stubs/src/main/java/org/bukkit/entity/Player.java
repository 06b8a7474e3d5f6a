// Stand-in for the Paper API's Player: a human entity with a UUID and a sneaking flag, whose
// messages are printed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    private final UUID id;
    private boolean sneaking;

    public Player(String name, UUID id, PrintStream out) {
        super(name, out);
        this.id = id;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public void sendMessage(Component message) {
        out.println("[" + getName() + "] " + Server.plain(message));
    }
}
