package com.herocraftonline.heroes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Heroes plug-in: present under the name Heroes, it keeps each player's profession (second class)
 * as the stand-in server sets it.
 */
public class Heroes extends JavaPlugin {

    public final Map<String, String> professions = new HashMap<>();
}
