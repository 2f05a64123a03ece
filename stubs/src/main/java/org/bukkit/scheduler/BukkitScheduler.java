package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: tasks fall due by tick, as the server runs the ticks.
 */
public class BukkitScheduler {

    private static final class Task {
        final Plugin plugin;
        final Runnable task;
        final long period;
        long due;

        Task(Plugin plugin, Runnable task, long due, long period) {
            this.plugin = plugin;
            this.task = task;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, 0);
    }

    /**
     * A period of 0 runs the task once.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 0), period));
        return ++lastId;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /**
     * Runs the next tick: each task whose time has come.
     */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due <= currentTick) {
                // A period of 0 runs once here; on a CraftBukkit server a period of 0 repeats
                // every tick.
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.task.run();
                } catch (RuntimeException ex) {
                    Bukkit.getLogger().log(Level.WARNING, "Task of " + task.plugin.getName() + " failed", ex);
                }
            }
        }
    }
}
