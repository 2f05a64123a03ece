package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Plugin.
 */
public interface Plugin {

    String getName();

    File getDataFolder();

    InputStream getResource(String filename);

    void onEnable();

    void onDisable();

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
