package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's plug-in manager: the enabled plug-ins by name, and the listeners' @EventHandler methods,
 * called by priority.
 */
public class PluginManager {

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        Bukkit.getLogger().info("Enabling " + plugin.getName());
        // onEnable runs again for a plug-in already enabled and its exceptions propagate; Bukkit
        // skips the first case and logs the second.
        plugin.onEnable();
    }

    public void disablePlugins() {
        for (Plugin plugin : plugins.values()) {
            Bukkit.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
        }
    }

    /**
     * The plugin argument is ignored, unlike Bukkit, which refuses a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, handler.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), ex.getCause());
                }
            }
        }
    }
}
