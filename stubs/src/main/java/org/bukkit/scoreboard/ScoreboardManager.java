package org.bukkit.scoreboard;

/**
 * Stand-in for Bukkit's scoreboard manager: the server's main scoreboard.
 */
public class ScoreboardManager {

    private final Scoreboard mainScoreboard = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }
}
