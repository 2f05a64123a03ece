package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for a Bukkit team: its entries are player names or UUIDs.
 */
public class Team {

    private final String name;
    private final Set<String> entries = new HashSet<>();

    Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addEntry(String entry) {
        // Entries may join several teams; Bukkit moves them.
        entries.add(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }
}
