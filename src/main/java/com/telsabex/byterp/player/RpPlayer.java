/*
 * Plain public data holder for one roleplay character's profile fields, with no validation.
 */
package com.telsabex.byterp.player;

public class RpPlayer {
    public String name;
    public int age;
    public String gender;
    public String race;
    public String realm;
    public String desc;
    public String allegiance;
    public boolean ooc;
}
