package org.bukkit;

/**
 * Stand-in for a Bukkit location: a point in the world.
 */
public class Location {

    private final double x;
    private final double y;
    private final double z;

    /**
     * No world field, unlike Bukkit's Location.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
