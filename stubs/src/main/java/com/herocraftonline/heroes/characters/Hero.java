package com.herocraftonline.heroes.characters;

import com.herocraftonline.heroes.characters.classes.HeroClass;

/**
 * Stand-in for a Heroes hero: its second class is the profession.
 */
public class Hero {

    private final HeroClass secondClass;

    public Hero(HeroClass secondClass) {
        this.secondClass = secondClass;
    }

    public HeroClass getSecondClass() {
        return secondClass;
    }
}
