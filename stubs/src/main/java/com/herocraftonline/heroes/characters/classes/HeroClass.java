package com.herocraftonline.heroes.characters.classes;

/**
 * Stand-in for a Heroes class.
 */
public class HeroClass {

    private final String name;

    public HeroClass(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
