/*
 * Mutable pair of two Object references, so readers must cast each value.
 */
package net.norlalin.keiko.data;

public class Pair {

    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
