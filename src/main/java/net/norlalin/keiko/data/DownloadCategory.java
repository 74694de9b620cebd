/*
 * A plain holder of three public fields, set by the constructor and read directly by whoever
 * builds the menu.
 */
package net.norlalin.keiko.data;

/**
 * A row of a menu: its id, an icon (0 for none) and its text.
 */
public class DownloadCategory {
    public int id;
    public int iconResId;
    public String label;

    public DownloadCategory(int id, int iconResId, String label) {
        this.id = id;
        this.iconResId = iconResId;
        this.label = label;
    }
}
