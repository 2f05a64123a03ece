package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit entity.
 */
public interface Entity extends CommandSender {

    UUID getUniqueId();

    Server getServer();
}
