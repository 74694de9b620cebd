/*
 * Holds a mutable text range and its colour; the no-argument constructor leaves all three at 0 for
 * the setters to fill.
 */
package net.norlalin.keiko.data;

/**
 * A coloured run of text, from start to end, both included.
 */
public class Highlight {
    public int start;
    public int end;
    public int color;

    public Highlight() {
    }

    /**
     * Because both ends are included, start 2 and end 4 cover three characters, so a length is end
     * - start + 1.
     */
    public Highlight(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
