/*
 * Pairs a name with a selected flag, both set by the constructor and mutable afterwards.
 */
package net.norlalin.keiko.data;

public class NamedFlag {
    public String name;
    public boolean selected;

    public NamedFlag(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
