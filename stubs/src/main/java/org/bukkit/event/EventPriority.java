package org.bukkit.event;

/**
 * Stand-in for Bukkit's event priorities, in the order handlers are called.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
