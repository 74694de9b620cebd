/*
 * Base layout strategy whose layout call, given a position, a size, column and row counts and a
 * force flag, does nothing.
 */
package net.norlalin.keiko.lib;

public class Layouter {
    public void layout(int l, int t, int w, int h, int colCount, int rowCount, boolean force) {
        //do nothing
    }
}
