package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerChatEvent: a listener may change the message before it is sent.
 */
public class PlayerChatEvent extends PlayerEvent {

    /**
     * No format, recipients or cancelling, unlike Bukkit.
     */
    private String message;

    public PlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
