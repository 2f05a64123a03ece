package org.bukkit;

/**
 * Stand-in for Bukkit's item types: the ones the plug-in uses.
 */
public enum Material {
    PAPER, STICK
}
