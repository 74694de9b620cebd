/*
 * Callback interface that receives four integer bounds: left, top, right and bottom.
 */
package net.norlalin.keiko.lib;

public interface BoundsListener {
    void onBoundsChanged(int left, int top, int right, int bottom);
}
