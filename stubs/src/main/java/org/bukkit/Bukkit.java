package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for Bukkit's static access to the running server.
 */
public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server running) {
        // Replaces any server; Bukkit refuses a second setServer.
        server = running;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Server");
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static boolean addRecipe(ShapedRecipe recipe) {
        return server.addRecipe(recipe);
    }
}
