package com.herocraftonline.heroes.characters;

import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.classes.HeroClass;

import org.bukkit.entity.Player;

/**
 * Stand-in for Heroes' character manager: a player's hero, with "None" for a profession that was never set.
 */
public class CharacterManager {

    private final Heroes heroes;

    public CharacterManager(Heroes heroes) {
        this.heroes = heroes;
    }

    public Hero getHero(Player player) {
        return new Hero(new HeroClass(heroes.professions.getOrDefault(player.getName(), "None")));
    }
}
