package org.bukkit.entity;

/**
 * Stand-in for a Bukkit projectile, such as an arrow.
 */
public interface Projectile extends Entity {

    /**
     * Bukkit returns a ProjectileSource here, not an Entity.
     */
    Entity getShooter();
}
