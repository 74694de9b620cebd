/*
 * Keeps a fixed pool of ImageViews bound to the items around the scrolled-to column of a
 * horizontal scroll view, so views are reused instead of being created for every item. The
 * constructor or reset sizes the pool and hooks scrollCallback onto the scroll view. Scroll events
 * and the posted scrollTask both lead to onScrollChanged, which works out the wanted window, frees
 * views outside it and binds free views to the rest. boundPositions, newPositions and freeSlots
 * are parallel arrays of pool size count, with -1 meaning empty. recycleViews and release drop the
 * pool and stop further updates.
 */
package net.norlalin.keiko.lib;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;

/**
 * Horizontal image grid that binds a small pool of ImageViews to the items near the visible column
 * and reuses those views while scrolling. Items are ordered column by column, rowCount per column.
 */
public class HorizontalImageGrid {
    private AppController app;
    protected ImageLoader imageLoader;
    /**
     * Item being bound in the current onScrollChanged pass. It is a field only because the binding
     * loop reuses it.
     */
    private DisplayOptions item;
    private RelativeLayout.LayoutParams params;
    /**
     * Set when the constructor or reset gets a single parent. Null means each item's parent index
     * picks a group from parents.
     */
    private RelativeLayout singleParent = null;
    HorizontalScrollListener scrollListener = null;
    Callback clickListener = null;
    Callback longClickListener = null;
    private ImageView[] views;
    /**
     * Item position that each pool slot shows, or -1 when the slot is free.
     */
    private Integer[] boundPositions;
    /**
     * Filled on each pass: item positions still to bind, indexed by offset from firstVisible. -1
     * means nothing to bind at that offset.
     */
    private Integer[] newPositions;
    /**
     * Filled on each pass: pool indices free for binding, packed from index 0 and followed by
     * unused -1 entries.
     */
    private Integer[] freeSlots;
    private ArrayList items;
    private RelativeLayout[] parents;
    private DisplayImageOptions loadCallback;
    private DisplayImageOptions fallbackCallback;
    private int count;
    kHorizontalScrollView scrollView;
    /**
     * cursor and slotIndex are shared loop counters. The constructor, reset and onScrollChanged
     * loops all reuse them.
     */
    private int itemWidth, rowCount, lastFirstVisible, slotIndex, cursor, firstVisible, lastVisible;
    int scrollOffset = 0;
    private int padding;

    private HorizontalScrollListener scrollCallback = new ScrollForwarder(this);

    private View.OnClickListener clickHandler = new ItemClickForwarder(this);

    private View.OnLongClickListener longClickHandler = new ItemLongClickForwarder(this);

    private Runnable scrollTask = new ScrollUpdater(this);


    public HorizontalImageGrid(ArrayList item_, RelativeLayout[] parent, kHorizontalScrollView scView, int viewSize, int verticalCount, int firstGroupWidth, DisplayImageOptions onLoad, DisplayImageOptions fallbackAction) {
        app = AppController.getInstance();
        // A single parent goes to singleParent and several go to parents, where each item's parent
        // field picks one.
        if (parent.length == 1) {
            singleParent = parent[0];
        } else {
            parents = parent;
        }
        items = item_;
        int itemSize = items.size();
        // The pool covers the first visible width plus two columns: width 1080, item 300 and 2
        // rows give (4 + 2) * 2 = 12 views.
        double itemsNeeded = (Math.ceil((float) firstGroupWidth / viewSize) + 2) * verticalCount;
        // expand view pool when there are no items in the first call
        count = itemSize == 0 ? (int)itemsNeeded : Math.min(itemSize, (int)itemsNeeded);
        // Half a density-independent pixel, used as padding around the default frame.
        padding = (int)(app.displayMetrics.density * 0.5f);
        imageLoader = ImageLoader.getInstance();

        loadCallback = onLoad;
        fallbackCallback = fallbackAction;
        // All four arrays have pool size count, and onScrollChanged relies on that.
        views = new ImageView[count];
        boundPositions = new Integer[count];
        newPositions = new Integer[count];
        freeSlots = new Integer[count];

        itemWidth = viewSize;
        rowCount = verticalCount;
        // -1 matches no column, so the first update always rebinds.
        lastFirstVisible = -1;

        // Every slot starts with no view and no binding. A slot's view is created the first time
        // onScrollChanged binds into it.
        for (cursor=0;cursor<count;cursor++) {
            views[cursor] = null;
            boundPositions[cursor] = -1;
        }

        scrollView = scView;
        scrollView.setScrollChangeListener(scrollCallback);
        // Deferred so that the first binding runs after the scroll view has been laid out.
        scheduleUpdate();
    }

    /**
     * Wraps the single parent in an array, so the main constructor stores it as singleParent.
     */
    public HorizontalImageGrid(ArrayList items_, RelativeLayout parent, kHorizontalScrollView sc, int size, int ver, int firstWidth, DisplayImageOptions onFinish, DisplayImageOptions fallback) {
        this(items_, new RelativeLayout[]{parent}, sc, size, ver, firstWidth, onFinish, fallback);
    }

    /**
     * Rebinds to a single parent; views from the earlier pool are not reused.
     */
    public void reset(ArrayList items_, RelativeLayout parent, kHorizontalScrollView sc, int size, int ver, int firstWidth, DisplayImageOptions onFinish, DisplayImageOptions fallback) {
        // parents is left as it was. With singleParent set, the binding code never reads it.
        singleParent = parent;
        items = items_;
        int itemSize = items.size();
        double itemsNeeded = (Math.ceil((float) firstWidth / size) + 2) * ver;
        // expand view pool when there are no items in the first call
        count = itemSize == 0 ? (int)itemsNeeded : Math.min(itemSize, (int)itemsNeeded);

        loadCallback = onFinish;
        fallbackCallback = fallback;
        // The new arrays replace the old pool without touching its ImageViews, which stay in their
        // parents.
        views = new ImageView[count];
        boundPositions = new Integer[count];
        newPositions = new Integer[count];
        freeSlots = new Integer[count];

        itemWidth = size;
        rowCount = ver;
        lastFirstVisible = -1;

        for (cursor=0;cursor<count;cursor++) {
            views[cursor] = null;
            boundPositions[cursor] = -1;
        }

        scrollView = sc;
        scrollView.setScrollChangeListener(scrollCallback);
        scheduleUpdate();
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    public void setScrollListener(HorizontalScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setClickListener(Callback listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(Callback listener) {
        this.longClickListener = listener;
    }

    final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The column before the one at scrollX, times rowCount. Item 300 and scrollX 650 give
        // column 1, so firstVisible is 2 with 2 rows; any scrollX up to 300 gives 0.
        firstVisible = (int)(Math.ceil((float)Math.max(1,scrollX-itemWidth) / itemWidth)-1)*rowCount;

        // Work only happens when the first column changes, and never for an empty list.
        if (firstVisible != lastFirstVisible && items.size() != 0) {
            // Recorded before binding, so further scroll events inside the same column return at
            // once.
            lastFirstVisible = firstVisible;
            // The window holds exactly count positions, the same as the pool, so the free slots
            // always cover the positions still wanted.
            lastVisible = Math.min(firstVisible + count - 1, items.size() - 1);
            // With 10 items, count 6 and firstVisible 6, lastVisible is 9 and newPositions becomes
            // 6, 7, 8, 9, -1, -1.
            for ( // positions wanted in the visible range, no free slots yet
                    cursor = firstVisible, slotIndex = 0;
                    slotIndex < count;
                    newPositions[slotIndex] = cursor > lastVisible ? -1 : cursor, freeSlots[slotIndex] = -1, slotIndex++, cursor++
                    );
            // Keeps views already bound inside the window and frees every other slot. A kept
            // item's wanted entry is cleared so it is not bound twice.
            for (
                    cursor = 0, slotIndex = 0;
                    cursor < count;
                    cursor++) {
                // In this loop slotIndex counts the free slots found so far.
                if (boundPositions[cursor] != -1) {
                    if (
                            boundPositions[cursor] <= lastVisible &&
                                    boundPositions[cursor] >= firstVisible) {
                        // in range, the item is already bound
                        newPositions[boundPositions[cursor] - firstVisible] = -1;
                    } else {
                        // out of range
                        views[cursor].setImageBitmap(null);
                        // Out-of-range views are hidden, not removed, so a later pass can show
                        // them again for another item.
                        views[cursor].setVisibility(View.GONE);
                        boundPositions[cursor] = -1;
                        freeSlots[slotIndex++] = cursor;
                    }
                } else {
                    // A slot with no binding is free, including one whose view was never created.
                    freeSlots[slotIndex++] = cursor;
                }
            }
            // Binds each remaining wanted position to the next free slot, creating the view the
            // first time that slot is used.
            for (cursor = 0, slotIndex = 0; cursor < count; cursor++) {
                // Only positions still wanted take a free slot. Items that were kept were set to
                // -1 above.
                if (newPositions[cursor] != -1) {
                    item = (DisplayOptions) items.get(newPositions[cursor]);

                    // A slot's view is created once. Later binds only update its visibility, tag
                    // and layout params.
                    if (views[freeSlots[slotIndex]] == null) {
                        views[freeSlots[slotIndex]] = new ImageView(app.activity);
                        // The item's tag is stored on the view under R.id.image_grid_tag_key.
                        views[freeSlots[slotIndex]].setTag(R.id.image_grid_tag_key,item.tag);
                        // Here quality and density give the view size, and width and height give
                        // its left and top margins.
                        params = new RelativeLayout.LayoutParams(item.quality, item.density);
                        params.setMargins(item.width, item.height, 0, 0);
                        views[freeSlots[slotIndex]].setLayoutParams(params);
                        views[freeSlots[slotIndex]].setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // touch feedback
                        if (item.considerExif) {
                            // considerExif switches on the pressed-state touch listener.
                            views[freeSlots[slotIndex]].setOnTouchListener(new PressDimListener());
                        }
                        // clickable
                        if (item.cacheInMemory) {
                            // cacheInMemory decides whether the view takes clicks. clickHandler
                            // and longClickHandler are shared by every view in the pool.
                            views[freeSlots[slotIndex]].setClickable(true);
                            views[freeSlots[slotIndex]].setOnClickListener(clickHandler);
                            views[freeSlots[slotIndex]].setOnLongClickListener(longClickHandler);
                        } else {
                            views[freeSlots[slotIndex]].setClickable(false);
                        }
                        // background, -1 means the default frame
                        if (item.stubImageRes != 0) {
                            // stubImageRes 0 leaves the background unset. Any value other than 0
                            // and -1 is used as a drawable resource.
                            if (item.stubImageRes != -1) {
                                views[freeSlots[slotIndex]].setBackgroundResource(item.stubImageRes);
                            } else {
                                views[freeSlots[slotIndex]].setPadding(padding, padding, padding, padding);
                                views[freeSlots[slotIndex]].setBackgroundResource(R.drawable.rounde_border_image);
                            }
                        }
                        // elevation
                        if (item.aspectRatio > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // aspectRatio is used as the elevation in pixels, and only on Lollipop
                            // and later.
                            views[freeSlots[slotIndex]].setElevation(item.aspectRatio);
                        }
                        // add view to its parent
                        if (singleParent == null) {
                            // A childIndex of -1 appends the view at the end of its parent.
                            if (item.childIndex != -1) {
                                // parent indexes parents, and childIndex, unless it is -1, gives
                                // the child index to insert at.
                                parents[item.parent].addView(views[freeSlots[slotIndex]],item.childIndex);
                            } else {
                                parents[item.parent].addView(views[freeSlots[slotIndex]]);
                            }
                        } else {
                            if (item.childIndex != -1) {
                                singleParent.addView(views[freeSlots[slotIndex]],item.childIndex);
                            } else {
                                singleParent.addView(views[freeSlots[slotIndex]]);
                            }
                        }
                    } else {
                        // A reused view only gets visibility, tag and position. Its touch, click,
                        // background and elevation settings stay as they were when it was created
                        // for an earlier item.
                        views[freeSlots[slotIndex]].setVisibility(View.VISIBLE);
                        views[freeSlots[slotIndex]].setTag(R.id.image_grid_tag_key,item.tag);
                        params = new RelativeLayout.LayoutParams(item.quality, item.density);
                        params.setMargins(item.width, item.height, 0, 0);
                        views[freeSlots[slotIndex]].setLayoutParams(params);
                    }
                    // Records the binding so the next pass treats this slot as in use.
                    boundPositions[freeSlots[slotIndex]] = newPositions[cursor];

                    // load
                    if (!item.progressive) {
                        // An item's first load uses loadCallback and then marks the item; later
                        // rebinds use the fallback when one is given.
                        imageLoader.displayImage(item.url, views[freeSlots[slotIndex]], loadCallback);
                        // The flag lives on the item, so it survives pool reuse and recycleViews.
                        item.progressive = true;
                    } else {
                        if (fallbackCallback != null) {
                            imageLoader.displayImage(item.url, views[freeSlots[slotIndex]], fallbackCallback);
                        } else {
                            // no fallback given, use the default one
                            imageLoader.displayImage(item.url, views[freeSlots[slotIndex]], loadCallback);
                        }
                    }
                    // slotIndex advances only when a position is bound, so free slots are used in
                    // order.
                    slotIndex++;
                }
            }
        }
    }

    /**
     * Runs an update from the current scroll position after 100 ms.
     */
    public void scheduleUpdate() {
        // Posted on the scroll view. recycleViews removes it if it has not run yet.
        scrollView.postDelayed(scrollTask, 100);
    }

    /**
     * Forces the next scroll event to recompute the window even within the same column; views
     * already bound in range stay as they are.
     */
    public void invalidateCache() {
        lastFirstVisible = -1;
    }

    /**
     * Cancels any pending update and drops all pool references, so the next update creates fresh
     * views.
     */
    public void recycleViews() {
        // Without this, a pending update could bind into the pool being cleared.
        scrollView.removeCallbacks(scrollTask);

        lastFirstVisible = -1;
        int arrayLength = boundPositions.length;
        // Views are only dropped from the pool, not removed from their parents. Items keep their
        // progressive flag.
        for (int i=0;i<arrayLength;i++) {
            boundPositions[i] = -1;
            if (views[i] != null) {
                views[i].setImageBitmap(null);
                views[i].setOnTouchListener(null);
                views[i].setOnClickListener(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    views[i].setElevation(0);
                }
                // A null slot makes the next pass create a fresh view for it.
                views[i] = null;
            }
        }
    }

    /**
     * Also stops scroll events from reaching this grid.
     */
    public void release() {
        recycleViews();
        scrollView.setScrollChangeListener(null);
    }

    /**
     * Stops scroll events without clearing the pool, unlike release.
     */
    public void detachScrollView() {
        scrollView.setScrollChangeListener(null);
    }
}
