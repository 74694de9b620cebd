/*
 * No-op hooks that MenuDialog calls on an item click and on menu dismissal.
 */
package net.norlalin.keiko.lib;

public class ItemSelectCallback {
    public void onItemSelected(int id) {}
    public void onDismissed() {}
}
