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

/**
 * Shows a grid of items with only cacheSize image views. The views are rebound to whichever rows
 * lie around the scroll position.
 */
public class LazyImageList {

    private BoundsListener scrollListener2 = null;
    Callback clickListener = null;
    Callback longClickListener = null;

    private boolean enabled = false;
    int scrollOffset = 0;
    private int rowHeight;
    private int columns2;
    private RelativeLayout container;
    private BoundsListener scrollCallback = new ListScrollForwarder(this);
    private View.OnClickListener clickHandler = new ClickForwarder(this);
    private View.OnLongClickListener longClickHandler = new LongClickForwarder(this);
    protected ImageLoader imageLoader;
    private DisplayImageOptions placeholder;
    private DisplayImageOptions fallback;
    private ArrayList items2;
    private ImageView[] views;
    private Integer[] slotIndices;
    private Integer[] newIndices2;
    private Integer[] freeSlots2;
    private AppController app2 = AppController.getInstance();
    private int cacheSize2, firstIndex2, lastIndex2, lastStart;
    kScrollView scrollView2;
    private int freeSlot, index;
    private int borderPx;
    private DisplayOptions entry;
    private RelativeLayout.LayoutParams layoutParams;

    public LazyImageList(ArrayList mItems, RelativeLayout container, kScrollView scrollView, int rowHeight, int columns, int viewHeight, DisplayImageOptions placeholder) {
        this(mItems, container, scrollView, rowHeight, columns, viewHeight, placeholder, null);
    }

    public LazyImageList(ArrayList mItems, RelativeLayout container, kScrollView scrollView, int rowHeight, int columns, int viewHeight, DisplayImageOptions placeholder, DisplayImageOptions fallback) {
        this.container = container;
        this.items2 = mItems;
        // Visible rows plus two spare, times columns, capped at the item count. With viewHeight
        // 1000, rowHeight 300 and 3 columns this is (4 + 2) * 3 = 18 views. An empty list gives 0.
        cacheSize2 = Math.min(this.items2.size(), (int) ((Math.ceil((float) viewHeight / rowHeight) + 2) * columns));
        // Border of half a density pixel: at density 3 this is 1 px, and below density 2 it
        // truncates to 0.
        this.borderPx = (int) (app2.displayMetrics.density * 0.5f);
        imageLoader = ImageLoader.getInstance();
        this.placeholder = placeholder;
        this.fallback = fallback;
        views = new ImageView[cacheSize2];
        slotIndices = new Integer[cacheSize2];
        newIndices2 = new Integer[cacheSize2];
        freeSlots2 = new Integer[cacheSize2];
        this.rowHeight = rowHeight;
        this.columns2 = columns;
        // -1 ensures the first refresh binds even when the first index is 0.
        lastStart = -1;
        for (index = 0; index < cacheSize2; index++) {
            views[index] = null;
            slotIndices[index] = -1;
        }
        this.scrollView2 = scrollView;
        this.scrollView2.setScrollListener(scrollCallback);
        this.postUpdate();
    }

    /**
     * Scroll position at which this list's content starts inside the scroll view; it is subtracted
     * from the scroll y.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setScrollListener(BoundsListener l) {
        this.scrollListener2 = l;
    }

    public void setClickListener(Callback c) {
        this.clickListener = c;
    }

    public void setLongClickListener(Callback c) {
        this.longClickListener = c;
    }

    // Binds only the rows around the visible area, reusing image views released from rows scrolled away.
    final void refreshItems(int l, int t, int oldl, int oldt) {
        if (this.scrollListener2 != null) this.scrollListener2.onBoundsChanged(l, t, oldl, oldt);
        // Starts one row above the visible top. With t = 950 and rowHeight 300: ceil(650 / 300) -
        // 1 = 2, so the window starts at row 2. Any t up to rowHeight + 1 gives row 0.
        firstIndex2 = (int)(Math.ceil((float)(Math.max(1, t - this.rowHeight)) / this.rowHeight) - 1) * this.columns2;
        // Scrolling within the same start row changes nothing, so rebinding happens only on row
        // boundaries.
        if (firstIndex2 == lastStart || this.items2.size() == 0) return;
        lastStart = firstIndex2;
        lastIndex2 = Math.min(this.firstIndex2 + this.cacheSize2 - 1, this.items2.size() - 1);
        // newIndices[k] is the item wanted at offset k from firstIndex, or -1 past the end of the
        // list.
        for (index = firstIndex2, freeSlot = 0; freeSlot < this.cacheSize2; freeSlot++, index++) {
            this.newIndices2[freeSlot] = index > lastIndex2 ? -1 : index;
            this.freeSlots2[freeSlot] = -1;
        }
        // Frees views whose item left the window and all never-used slots. Views still in the
        // window keep their binding and clear their newIndices entry. The window and the cache are
        // both cacheSize long, so there are always enough free slots.
        for (index = 0, freeSlot = 0; index < this.cacheSize2; index++) {
            if (this.slotIndices[index] != -1) {
                if (this.slotIndices[index] > lastIndex2 || this.slotIndices[index] < firstIndex2) {
                    this.views[index].setImageBitmap(null);
                    this.views[index].setVisibility(View.GONE);
                    slotIndices[index] = -1;
                    this.freeSlots2[freeSlot++] = index;
                } else {
                    this.newIndices2[slotIndices[index] - firstIndex2] = -1;
                }
            } else {
                this.freeSlots2[freeSlot++] = index;
            }
        }
        for (index = 0, freeSlot = 0; index < this.cacheSize2; index++) {
            if (newIndices2[index] != -1) {
                entry = (DisplayOptions) this.items2.get(newIndices2[index]);
                // A slot's view is created and fully configured on first use. A reused view only
                // gets a new tag and layout; its listeners, scale type, background and elevation
                // stay from its first item.
                if (views[freeSlots2[freeSlot]] == null) {
                    views[freeSlots2[freeSlot]] = new ImageView(app2.activity);
                    views[freeSlots2[freeSlot]].setTag(R.id.keiko_data_tag, entry.tag);
                    layoutParams = new RelativeLayout.LayoutParams(entry.quality, entry.density);
                    layoutParams.setMargins(entry.width, entry.height, 0, 0);
                    if (entry.keepAspect)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
                    views[freeSlots2[freeSlot]].setLayoutParams(layoutParams);
                    views[freeSlots2[freeSlot]].setScaleType(entry.scaleType);
                    if (entry.considerExif) views[freeSlots2[freeSlot]].setOnTouchListener(new PressDimListener());
                    if (entry.cacheInMemory) {
                        views[freeSlots2[freeSlot]].setClickable(true);
                        views[freeSlots2[freeSlot]].setOnClickListener(clickHandler);
                    }
                    if (entry.cacheOnDisk) {
                        views[freeSlots2[freeSlot]].setLongClickable(true);
                        views[freeSlots2[freeSlot]].setOnLongClickListener(longClickHandler);
                    }
                    if (entry.stubImageRes != 0) {
                        if (entry.stubImageRes != -1) views[freeSlots2[freeSlot]].setBackgroundResource(entry.stubImageRes);
                        else {
                            views[freeSlots2[freeSlot]].setPadding(borderPx, borderPx, borderPx, borderPx);
                            views[freeSlots2[freeSlot]].setBackgroundResource(R.drawable.mono_image_normal);
                        }
                    }
                    if (entry.aspectRatio > 0.0f && Build.VERSION.SDK_INT >= 21)
                        views[freeSlots2[freeSlot]].setElevation(entry.aspectRatio);
                    // When maxWidth is not -1, it is used as the child index for insertion.
                    if (entry.maxWidth != -1) container.addView(views[freeSlots2[freeSlot]], entry.maxWidth);
                    else container.addView(views[freeSlots2[freeSlot]]);
                } else {
                    views[freeSlots2[freeSlot]].setVisibility(View.VISIBLE);
                    views[freeSlots2[freeSlot]].bringToFront();
                    views[freeSlots2[freeSlot]].setTag(R.id.keiko_data_tag, entry.tag);
                    layoutParams = new RelativeLayout.LayoutParams(entry.quality, entry.density);
                    layoutParams.setMargins(entry.width, entry.height, 0, 0);
                    if (entry.keepAspect) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
                    views[freeSlots2[freeSlot]].setLayoutParams(layoutParams);
                }
                slotIndices[freeSlots2[freeSlot]] = newIndices2[index];
                // A local placeholder resource bypasses the image loader entirely.
                if (entry.placeholderRes != -1) views[freeSlots2[freeSlot]].setImageResource(entry.placeholderRes);
                else if (entry.loadingDrawable == null) {
                    // progressive records on the shared entry that it has been loaded once. Later
                    // rebinds use the fallback options when one was given.
                    if (entry.progressive == false) {
                        imageLoader.displayImage(entry.url, views[freeSlots2[freeSlot]], placeholder);
                        entry.progressive = true;
                    } else if (fallback != null)
                        imageLoader.displayImage(entry.url, views[freeSlots2[freeSlot]], fallback);
                    else imageLoader.displayImage(entry.url, views[freeSlots2[freeSlot]], placeholder);
                } else {
                    if (entry.progressive == false) {
                        imageLoader.displayImage(entry.url, views[freeSlots2[freeSlot]], entry.loadingDrawable);
                        entry.progressive = true;
                    } else if (entry.failDrawable != null)
                        imageLoader.displayImage(entry.url, views[freeSlots2[freeSlot]], entry.failDrawable);
                    else imageLoader.displayImage(entry.url, views[freeSlots2[freeSlot]], entry.loadingDrawable);
                }
                freeSlot++;
            }
        }
    }

    /**
     * Refreshes on the scroll view's message queue rather than immediately.
     */
    public void postUpdate() {
        scrollView2.post(new UpdateRunner(this));
    }

    /**
     * Drops every view so the next refresh recreates and rebinds them all. The views are not
     * removed from the container here.
     */
    public void recycle() {
        lastStart = -1;
        final int cacheSize = slotIndices.length;
        for (int i = 0; i < cacheSize; i++) {
            slotIndices[i] = -1;
            if (views[i] != null) {
                views[i].setImageBitmap(null);
                views[i].setOnTouchListener(null);
                views[i].setOnClickListener(null);
                if (Build.VERSION.SDK_INT >= 21) views[i].setElevation(0.0f);
                views[i] = null;
            }
        }
    }

    /**
     * Only stops scroll updates; the items and views are left as they are.
     */
    public void clear() {
        scrollView2.setScrollListener(null);
    }
}
