/*
 * Places EmojiPageHolder items over the scroll view, keeping at most cacheSize HorizontalImageGrid
 * holders bound to the items around the visible rows. The constructor installs a ScrollListener
 * and posts a ScrollRunnable for the first binding. refreshItems then releases holders that left
 * the window and gives their slots to newly visible items. recycle tears every holder down, and
 * clear empties the item list.
 */
package net.norlalin.keiko.lib;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.data.EmojiPageHolder;

import java.util.ArrayList;

/**
 * Same row windowing as LazyImageList, but each item is shown by a HorizontalImageGrid holder. Holders
 * are reset for new items instead of being recreated.
 */
public class RecycledImageList {
    private AppController app = AppController.getInstance();
    private ArrayList items;
    private HorizontalImageGrid[] holders;
    kScrollView scrollView;
    private BoundsListener scrollListener = null;
    private Integer[] boundIndices, newIndices, freeSlots;
    /**
     * prevStart holds the first index of the last bound window; -1 forces a full rebind on the
     * next refresh.
     */
    private int cacheSize, firstIndex, lastIndex, prevStart, slot;
    private int itemHeight, columns;
    private EmojiPageHolder item;
    private int pos;
    int spare;

    public RecycledImageList(ArrayList items, kScrollView scroller, int itemHeight, int columns, int viewHeight) {
        this.items = items;
        // For example, viewHeight 800, itemHeight 400 and columns 1 give (2 + 2) * 1 = 4 holders,
        // capped at the item count.
        cacheSize = Math.min(this.items.size(), (int)((Math.ceil((float)viewHeight / itemHeight) + 2) * columns));
        holders = new HorizontalImageGrid[cacheSize];
        boundIndices = new Integer[cacheSize];
        newIndices = new Integer[cacheSize];
        freeSlots = new Integer[cacheSize];
        this.itemHeight = itemHeight;
        this.columns = columns;
        prevStart = -1;
        for (slot = 0; slot < cacheSize; slot++) {
            holders[slot] = null;
            boundIndices[slot] = -1;
        }
        this.scrollView = scroller;
        this.scrollView.setScrollListener(new ScrollListener(this));
        postUpdate();
    }

    public void setScrollListener(BoundsListener l) {
        this.scrollListener = l;
    }

    // Binds only the rows around the visible area, reusing holders released from rows scrolled away.
    final void refreshItems(int l, int t, int oldl, int oldt) {
        if (this.scrollListener != null) this.scrollListener.onBoundsChanged(l, t, oldl, oldt);
        // The window starts about one item row above t: t 900 with itemHeight 400 and columns 1
        // gives ceil(500 / 400) - 1 = 1.
        firstIndex = (int)(Math.ceil((float)(Math.max(1, t - itemHeight)) / itemHeight) - 1) * columns;
        if (firstIndex == prevStart || this.items.size() == 0) return;
        prevStart = firstIndex;
        lastIndex = Math.min(firstIndex + cacheSize - 1, this.items.size() - 1);
        for (slot = firstIndex, pos = 0; pos < cacheSize; pos++, slot++) {
            newIndices[pos] = slot > lastIndex ? -1 : slot;
            freeSlots[pos] = -1;
        }
        for (slot = 0, pos = 0; slot < cacheSize; slot++) {
            if (boundIndices[slot] != -1) {
                if (boundIndices[slot] > lastIndex || boundIndices[slot] < firstIndex) {
                    // The holder is released but kept in its slot for reuse; only recycle sets it
                    // to null.
                    holders[slot].release();
                    boundIndices[slot] = -1;
                    freeSlots[pos++] = slot;
                } else {
                    // This holder already shows a wanted item, so the third pass must not bind
                    // that item again.
                    newIndices[boundIndices[slot] - firstIndex] = -1;
                }
            } else {
                freeSlots[pos++] = slot;
            }
        }
        for (slot = 0, pos = 0; slot < cacheSize; slot++) {
            if (newIndices[slot] != -1) {
                item = (EmojiPageHolder) items.get(newIndices[slot]);
                // Each holder is created the first time its slot is needed, and is afterwards
                // reset with the new item's pages and page state.
                if (holders[freeSlots[pos]] == null) holders[freeSlots[pos]] = new HorizontalImageGrid(item.pages, item.container, item.scrollView, item.currentPage, item.pageWidth, item.pageCount, item.iconNormal, item.iconPressed);
                else holders[freeSlots[pos]].reset(item.pages, item.container, item.scrollView, item.currentPage, item.pageWidth, item.pageCount, item.iconNormal, item.iconPressed);
                boundIndices[freeSlots[pos]] = newIndices[slot];
                pos++;
            }
        }
    }

    public void postUpdate() {
        scrollView.post(new ScrollRunnable(this));
    }

    public void recycle() {
        prevStart = -1;
        final int cacheSize = this.boundIndices.length;
        for (int i = 0; i < cacheSize; i++) {
            this.boundIndices[i] = -1;
            // Detaches each holder's views and scroll view and drops it, so the next refresh
            // builds new holders.
            if (this.holders[i] != null) {
                this.holders[i].recycleViews();
                this.holders[i].detachScrollView();
                this.holders[i] = null;
            }
        }
    }

    public void clear() {
        // Empties the same list object that was passed to the constructor, so the caller sees it
        // cleared too.
        this.items.clear();
        scrollView.setScrollListener((BoundsListener)null);
    }
}
