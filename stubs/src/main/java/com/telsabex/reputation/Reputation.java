package com.telsabex.reputation;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Reputation plug-in: present under the name Reputation, it keeps each player's tier as the
 * stand-in server sets it, and "Neutral" for a tier that was never set.
 */
public class Reputation extends JavaPlugin {

    public final Map<String, String> tiers = new HashMap<>();

    public String returnTier(Player player) {
        return tiers.getOrDefault(player.getName(), "Neutral");
    }
}
