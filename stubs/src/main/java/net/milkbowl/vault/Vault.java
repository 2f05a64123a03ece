package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plug-in: present under the name Vault; the economy is found through the services manager.
 */
public class Vault extends JavaPlugin {
}
