package org.bukkit.entity;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for a Bukkit player.
 */
public interface Player extends Entity {

    String getDisplayName();

    void setDisplayName(String name);

    World getWorld();

    Location getLocation();

    List<Entity> getNearbyEntities(double x, double y, double z);

    Spigot spigot();

    /**
     * Sends chat components, such as clickable lines.
     */
    class Spigot {

        public void sendMessage(BaseComponent component) {
            // Always throws, unlike Spigot, which delivers the component.
            throw new UnsupportedOperationException();
        }
    }
}
