package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for a Bukkit scoreboard: its teams by name.
 */
public class Scoreboard {

    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        Team team = new Team(name);
        // A name already in use replaces its team; Bukkit throws IllegalArgumentException.
        teams.put(name, team);
        return team;
    }

    /**
     * The team that holds the player's name.
     */
    public Team getPlayerTeam(Player player) {
        for (Team team : teams.values()) {
            if (team.hasEntry(player.getName())) {
                return team;
            }
        }
        return null;
    }
}
