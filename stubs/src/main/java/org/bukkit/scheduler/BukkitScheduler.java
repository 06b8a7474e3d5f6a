// Stand-in for the Paper API's BukkitScheduler: runs tasks on the server's main loop once their
// delay in ticks has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Runnable, Long> due = new LinkedHashMap<>();
    private long tick;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        due.put(task, tick + delay);
    }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        tick++;
        List<Runnable> ready = new ArrayList<>();
        due.entrySet().removeIf(task -> task.getValue() <= tick && ready.add(task.getKey()));
        ready.forEach(Runnable::run);
    }
}
