/*
 * Callback that receives a view's new and previous scroll offsets.
 */
package net.norlalin.keiko.lib;

public interface HorizontalScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
