package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * A player of the stand-in server, in world "world". What it is sent is printed as [NAME] text.
 */
class StandInPlayer implements Player {

    private static final World WORLD = () -> "world";

    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private String displayName;
    Location location = new Location(0, 64, 0);

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // The permission is ignored and only ops have any, where Bukkit also grants everyone
        // permissions whose default is true.
        return server.ops.contains(name);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public World getWorld() {
        return WORLD;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Only other online players count, by each axis from their location; Bukkit returns all
        // entities in the entity's box grown by x, y and z.
        List<Entity> nearby = new ArrayList<>();
        for (StandInPlayer other : server.getOnlinePlayers()) {
            Location at = other.location;
            if (other != this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    /**
     * A chat component prints as its text, then its click action and value, then its hover text.
     */
    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                String line = component.toPlainText();
                if (component.getClickEvent() != null) {
                    line += " [" + component.getClickEvent().getAction() + " " + component.getClickEvent().getValue() + "]";
                }
                if (component.getHoverEvent() != null) {
                    Object hover = ((Text) component.getHoverEvent().getContents().get(0)).getValue();
                    line += " (" + (hover instanceof BaseComponent[] text ? BaseComponent.toPlainText(text) : hover) + ")";
                }
                StandInPlayer.this.sendMessage(line);
            }
        };
    }
}
