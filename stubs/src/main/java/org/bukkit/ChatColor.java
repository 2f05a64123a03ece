package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each prints as the section sign and its code, as chat text carries it.
 */
public enum ChatColor {
    /**
     * Eight colours only; Bukkit has more.
     */
    DARK_BLUE('1'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), RED('c'), GOLD('6'), GRAY('7'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
