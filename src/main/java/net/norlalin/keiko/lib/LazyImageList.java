/*
 * Keeps a fixed pool of ImageViews inside a RelativeLayout and binds them only to the items near
 * the scroll view's visible rows, so views are never created beyond the pool size. The constructor
 * sizes the pool, registers a scroll callback on the scroll view and posts a first UpdateRunner.
 * From then on, refreshItems is where items are released, placed into views and loaded through the
 * image loader. index, freeSlot, entry and layoutParams are scratch fields shared across calls, so
 * refreshItems must not run on two threads at once. recycle drops every view and forces the next
 * refresh to rebuild, while clear only detaches the scroll callback.
 */
package net.norlalin.keiko.lib;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;

import java.util.ArrayList;

public class LazyImageList {

    private BoundsListener scrollListener = null;
    /**
     * Read by ClickForwarder when a pool view is tapped; null means taps are ignored.
     */
    Callback clickListener = null;
    Callback longClickListener = null;

    private boolean enabled = false;
    /**
     * UpdateRunner subtracts this from the scroll view's Y position before refreshItems sees it.
     */
    int scrollOffset = 0;
    private int rowHeight;
    private int columns;
    private RelativeLayout container;
    private BoundsListener scrollCallback = new ListScrollForwarder(this);
    private View.OnClickListener clickHandler = new ClickForwarder(this);
    private View.OnLongClickListener longClickHandler = new LongClickForwarder(this);
    protected ImageLoader imageLoader;
    private DisplayImageOptions placeholder;
    private DisplayImageOptions fallback;
    private ArrayList items;
    /**
     * views[i] and slotIndices[i] describe pool slot i: the view, which stays null until it is
     * first needed, and the item index bound to it, or -1 when the slot is free.
     */
    private ImageView[] views;
    private Integer[] slotIndices;
    /**
     * Scratch arrays for refreshItems: newIndices is indexed by position within the window, and
     * freeSlots lists the slot numbers open for binding.
     */
    private Integer[] newIndices;
    private Integer[] freeSlots;
    private AppController app = AppController.getInstance();
    /**
     * lastStart holds the first index of the last bound window; -1 forces the next refresh to
     * rebind.
     */
    private int cacheSize, firstIndex, lastIndex, lastStart;
    kScrollView scrollView;
    private int freeSlot, index;
    private int borderPx;
    private DisplayOptions entry;
    private RelativeLayout.LayoutParams layoutParams;

    public LazyImageList(ArrayList mItems, RelativeLayout container, kScrollView scrollView, int rowHeight, int columns, int viewHeight, DisplayImageOptions placeholder) {
        this(mItems, container, scrollView, rowHeight, columns, viewHeight, placeholder, null);
    }

    public LazyImageList(ArrayList mItems, RelativeLayout container, kScrollView scrollView, int rowHeight, int columns, int viewHeight, DisplayImageOptions placeholder, DisplayImageOptions fallback) {
        this.container = container;
        this.items = mItems;
        // The pool covers the rows that fit in viewHeight, rounded up, plus two spare rows:
        // viewHeight 1000, rowHeight 300 and columns 3 give (4 + 2) * 3 = 18 slots, capped at the
        // item count. The pool is 0 for an empty list and is not resized if items grows later.
        cacheSize = Math.min(this.items.size(), (int) ((Math.ceil((float) viewHeight / rowHeight) + 2) * columns));
        // Half a density-independent pixel, truncated: density 3 gives 1 px and density 1 gives 0.
        this.borderPx = (int) (app.displayMetrics.density * 0.5f);
        imageLoader = ImageLoader.getInstance();
        this.placeholder = placeholder;
        this.fallback = fallback;
        views = new ImageView[cacheSize];
        slotIndices = new Integer[cacheSize];
        newIndices = new Integer[cacheSize];
        freeSlots = new Integer[cacheSize];
        this.rowHeight = rowHeight;
        this.columns = columns;
        lastStart = -1;
        for (index = 0; index < cacheSize; index++) {
            views[index] = null;
            slotIndices[index] = -1;
        }
        this.scrollView = scrollView;
        this.scrollView.setScrollListener(scrollCallback);
        // The first binding goes through the scroll view's message queue instead of running inside
        // the constructor.
        this.postUpdate();
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setScrollListener(BoundsListener l) {
        this.scrollListener = l;
    }

    public void setClickListener(Callback c) {
        this.clickListener = c;
    }

    public void setLongClickListener(Callback c) {
        this.longClickListener = c;
    }

    // Binds only the rows around the visible area, reusing image views released from rows scrolled away.
    final void refreshItems(int l, int t, int oldl, int oldt) {
        // The outer listener is told on every call, even when the window has not moved.
        if (this.scrollListener != null) this.scrollListener.onBoundsChanged(l, t, oldl, oldt);
        // With rowHeight 300 and columns 3, t 700 gives ceil(400 / 300) - 1 = 1, so firstIndex is
        // 3. Any t up to 600 gives 0, because max(1, ...) keeps the row from going negative.
        firstIndex = (int)(Math.ceil((float)(Math.max(1, t - this.rowHeight)) / this.rowHeight) - 1) * this.columns;
        // Returning when the start row is unchanged keeps small scrolls within a row from touching
        // any view.
        if (firstIndex == lastStart || this.items.size() == 0) return;
        lastStart = firstIndex;
        // With 50 items and 18 slots, firstIndex 3 gives lastIndex 20.
        lastIndex = Math.min(this.firstIndex + this.cacheSize - 1, this.items.size() - 1);
        // Seeds newIndices with every index the window wants; positions past the last item stay
        // -1.
        for (index = firstIndex, freeSlot = 0; freeSlot < this.cacheSize; freeSlot++, index++) {
            this.newIndices[freeSlot] = index > lastIndex ? -1 : index;
            this.freeSlots[freeSlot] = -1;
        }
        // Slots bound outside the window are blanked, hidden and freed. A slot already showing a
        // wanted item keeps it, and that item's newIndices entry is cleared so the third pass
        // skips it; the offset stays within the pool because lastIndex is at most firstIndex +
        // cacheSize - 1.
        for (index = 0, freeSlot = 0; index < this.cacheSize; index++) {
            if (this.slotIndices[index] != -1) {
                if (this.slotIndices[index] > lastIndex || this.slotIndices[index] < firstIndex) {
                    this.views[index].setImageBitmap(null);
                    this.views[index].setVisibility(View.GONE);
                    slotIndices[index] = -1;
                    this.freeSlots[freeSlot++] = index;
                } else {
                    this.newIndices[slotIndices[index] - firstIndex] = -1;
                }
            } else {
                this.freeSlots[freeSlot++] = index;
            }
        }
        // Each still-wanted index takes the next free slot in order. There are always enough,
        // because the window holds at most cacheSize indices and every slot is either free or kept
        // for one of them.
        for (index = 0, freeSlot = 0; index < this.cacheSize; index++) {
            if (newIndices[index] != -1) {
                entry = (DisplayOptions) this.items.get(newIndices[index]);
                // A view is built once per slot, the first time that slot is needed, and added to
                // the container. Its size comes from entry.quality and entry.density, and its left
                // and top margins from entry.width and entry.height.
                if (views[freeSlots[freeSlot]] == null) {
                    views[freeSlots[freeSlot]] = new ImageView(app.activity);
                    views[freeSlots[freeSlot]].setTag(R.id.keiko_data_tag, entry.tag);
                    layoutParams = new RelativeLayout.LayoutParams(entry.quality, entry.density);
                    layoutParams.setMargins(entry.width, entry.height, 0, 0);
                    if (entry.keepAspect)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
                    views[freeSlots[freeSlot]].setLayoutParams(layoutParams);
                    views[freeSlots[freeSlot]].setScaleType(entry.scaleType);
                    // considerExif adds a PressDimListener, cacheInMemory enables tap forwarding
                    // and cacheOnDisk enables long-press forwarding.
                    if (entry.considerExif) views[freeSlots[freeSlot]].setOnTouchListener(new PressDimListener());
                    if (entry.cacheInMemory) {
                        views[freeSlots[freeSlot]].setClickable(true);
                        views[freeSlots[freeSlot]].setOnClickListener(clickHandler);
                    }
                    if (entry.cacheOnDisk) {
                        views[freeSlots[freeSlot]].setLongClickable(true);
                        views[freeSlots[freeSlot]].setOnLongClickListener(longClickHandler);
                    }
                    // stubImageRes 0 leaves no background, -1 pads the view by borderPx around
                    // mono_image_normal, and any other value is used as the background resource.
                    if (entry.stubImageRes != 0) {
                        if (entry.stubImageRes != -1) views[freeSlots[freeSlot]].setBackgroundResource(entry.stubImageRes);
                        else {
                            views[freeSlots[freeSlot]].setPadding(borderPx, borderPx, borderPx, borderPx);
                            views[freeSlots[freeSlot]].setBackgroundResource(R.drawable.mono_image_normal);
                        }
                    }
                    // entry.aspectRatio is applied as elevation only on API 21 and later, where
                    // setElevation exists.
                    if (entry.aspectRatio > 0.0f && Build.VERSION.SDK_INT >= 21)
                        views[freeSlots[freeSlot]].setElevation(entry.aspectRatio);
                    // When childIndex is not -1, it is the child index for insertion.
                    if (entry.childIndex != -1) container.addView(views[freeSlots[freeSlot]], entry.childIndex);
                    else container.addView(views[freeSlots[freeSlot]]);
                } else {
                    // A reused view is shown again, raised above its siblings and given the new
                    // item's tag and layout. The listeners, background and elevation set when it
                    // was built are left as they were.
                    views[freeSlots[freeSlot]].setVisibility(View.VISIBLE);
                    views[freeSlots[freeSlot]].bringToFront();
                    views[freeSlots[freeSlot]].setTag(R.id.keiko_data_tag, entry.tag);
                    layoutParams = new RelativeLayout.LayoutParams(entry.quality, entry.density);
                    layoutParams.setMargins(entry.width, entry.height, 0, 0);
                    if (entry.keepAspect) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
                    views[freeSlots[freeSlot]].setLayoutParams(layoutParams);
                }
                // Recorded before loading so the next refresh knows this slot holds the item.
                slotIndices[freeSlots[freeSlot]] = newIndices[index];
                // A placeholderRes other than -1 shows a local resource and skips the image loader
                // entirely.
                if (entry.placeholderRes != -1) views[freeSlots[freeSlot]].setImageResource(entry.placeholderRes);
                else if (entry.loadingDrawable == null) {
                    // entry.progressive is stored on the item, so only its first display uses the
                    // placeholder options; later rebinds of the same item use fallback when one
                    // was given.
                    if (entry.progressive == false) {
                        imageLoader.displayImage(entry.url, views[freeSlots[freeSlot]], placeholder);
                        entry.progressive = true;
                    } else if (fallback != null)
                        imageLoader.displayImage(entry.url, views[freeSlots[freeSlot]], fallback);
                    else imageLoader.displayImage(entry.url, views[freeSlots[freeSlot]], placeholder);
                } else {
                    // The same first-then-later choice, using the entry's own loadingDrawable and
                    // failDrawable instead of the list-wide options.
                    if (entry.progressive == false) {
                        imageLoader.displayImage(entry.url, views[freeSlots[freeSlot]], entry.loadingDrawable);
                        entry.progressive = true;
                    } else if (entry.failDrawable != null)
                        imageLoader.displayImage(entry.url, views[freeSlots[freeSlot]], entry.failDrawable);
                    else imageLoader.displayImage(entry.url, views[freeSlots[freeSlot]], entry.loadingDrawable);
                }
                // Advances only when a slot was used, so freeSlots stays in step with the bound
                // indices.
                freeSlot++;
            }
        }
    }

    /**
     * Queues one UpdateRunner, which refreshes the list from the scroll view's current position.
     */
    public void postUpdate() {
        scrollView.post(new UpdateRunner(this));
    }

    public void recycle() {
        // Resetting lastStart makes the next refreshItems rebind every item, even if the scroll
        // row is unchanged.
        lastStart = -1;
        final int cacheSize = slotIndices.length;
        for (int i = 0; i < cacheSize; i++) {
            slotIndices[i] = -1;
            // Views are detached from their slots but not removed from the container, so the next
            // refresh creates and adds new ones.
            if (views[i] != null) {
                views[i].setImageBitmap(null);
                views[i].setOnTouchListener(null);
                views[i].setOnClickListener(null);
                if (Build.VERSION.SDK_INT >= 21) views[i].setElevation(0.0f);
                views[i] = null;
            }
        }
    }

    public void clear() {
        // Stops scroll-driven refreshes; items, views and callbacks are untouched, and postUpdate
        // still works.
        scrollView.setScrollListener(null);
    }
}
