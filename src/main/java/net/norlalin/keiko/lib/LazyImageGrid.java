/*
 * Shows a long list of images while keeping only visibleCount ImageViews alive. Each pass finds
 * the run of items near the scroll position, frees slots whose items fell out of it and reuses
 * them, adding each view to the item's holder and loading its URL through the shared ImageLoader.
 * DisplayOptions fields serve as layout data: quality and density give the view size, width and
 * height the left and top margins, parent the holder id, childIndex the insert position. The
 * constructor hooks BoundedScrollListener into the kScrollView and posts GridInitialLayoutTask;
 * scrolling then drives layoutItems.
 */
package net.norlalin.keiko.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;

public class LazyImageGrid
{
	private ViewGroup container;
	kScrollView scrollView;
	/**
	 * An outside listener that layoutItems informs of every scroll before its own work, even when
	 * nothing needs laying out again.
	 */
	private BoundsListener scrollListener = null;
	Callback clickListener = null;
	private RelativeLayout.LayoutParams relativeParams;
	private LinearLayout.LayoutParams linearParams;
	private boolean scrollBound = false;
	public BoundsListener scrollCallback;
	private View.OnClickListener itemClickListener;
	/**
	 * The slot pool, sized visibleCount; a null entry has no view yet and gets one on first use.
	 */
	private ImageView[] imageViews;
	private ArrayList items;
	/**
	 * Item index each slot currently shows, or -1 for a free slot.
	 */
	private Integer[] slotItemIndex;
	/**
	 * Per position in the current window, the item still waiting for a slot, or -1 when it already
	 * has one or the position is past the end.
	 */
	private Integer[] targetIndex;
	/**
	 * Slot numbers available to the assignment pass, packed from the front.
	 */
	private Integer[] freeSlots;
	/**
	 * lastFirstVisible lets a pass stop early when the window start has not moved; -1 forces the
	 * next pass to run.
	 */
	private int lastFirstVisible, firstVisible, lastVisible;
	private int index;
	private int freeSlotCount;
	/**
	 * Cached child count; refreshChildCount must run after the container's children change, or the
	 * first-visible search uses the old count.
	 */
	private int childCount;
	private DisplayOptions currentItem;
	private int visibleCount;
	/**
	 * Half a density unit in whole pixels, truncated: density 3 gives 1, density 1 gives 0.
	 */
	private int halfDensityPx;
	/**
	 * 20% of the screen height; the window starts at the child crossing scrollY minus this, so
	 * items that far above the viewport are still loaded.
	 */
	private float viewportThreshold;
	
	private AppController appContext;
	
	protected ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private DisplayImageOptions secondaryOptions;
	
	public void setScrollView (final kScrollView container)
	{
		scrollView = container;
	}
	
	public void refreshChildCount ()
	{
		childCount = container.getChildCount();
	}
	
	public void setScrollListener (BoundsListener l)
	{
		scrollListener = l;
	}
	
	public void setClickListener (Callback l)
	{
		clickListener = l;
	}
	
	/**
	 * n fixes the pool size for the life of the grid. Layout starts only when a scroll view is
	 * passed in; with null, nothing shows until setScrollView and then resume are called.
	 */
	public LazyImageGrid (ArrayList items, ViewGroup container, kScrollView parent, final int n, DisplayImageOptions stub, DisplayImageOptions error)
	{
		this.scrollCallback = new BoundedScrollListener(this);
		this.itemClickListener = new GridItemClickListener(this);
		this.appContext = AppController.getInstance();
		
		this.container = container;
		this.items = items;
		this.visibleCount = n;
		childCount = container.getChildCount();
		
		halfDensityPx = (int) (0.5f * appContext.displayMetrics.density);
		viewportThreshold = 0.2f * appContext.displayMetrics.heightPixels;
		imageLoader = ImageLoader.getInstance();
		displayOptions = stub;
		secondaryOptions = error;
		imageViews = new ImageView[n];
		slotItemIndex = new Integer[n];
		targetIndex = new Integer[n];
		freeSlots = new Integer[n];
		lastFirstVisible = -1;
		
		for (index = 0; index < n; index++)
		{
			imageViews[index] = null;
			slotItemIndex[index] = -1;
		}
		
		scrollView = parent;
		
		if (scrollView != null) {
			scrollView.setScrollListener(scrollCallback);
			scheduleInitialLayout();
		}
	}
	
	public LazyImageGrid (ArrayList items, ViewGroup container, kScrollView parent, final int n, DisplayImageOptions options)
	{
		this (
			items, container, parent, n, options, null
		);
	}
	
	/**
	 * Works in three passes: pick the window of items, release slots showing items outside it,
	 * then give each unplaced item in the window a free slot. A child's position in container is
	 * used as the item index, so children and items must be in the same order.
	 */
	final void layoutItems (int scrollX, int scrollY, int oldScrollX, int oldScrollY)
	{	
		if (scrollListener != null) {
			scrollListener.onBoundsChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		}
		
		// find top view
		if (scrollY - viewportThreshold < 0) {
			// Near the top the reference line lies above the content, so the window starts at the
			// first item.
			firstVisible = 0;
		}
		
		// With a 2000px screen the line is 400px up: at scrollY 1000 the first child whose top is
		// at most 600 and bottom at least 600 starts the window. If no child crosses the line,
		// firstVisible keeps its previous value.
		for (index = 0; index < childCount; index++)
		{
			View tempView = container.getChildAt(index);
			
			if (tempView != null && tempView.getTop() <= scrollY - viewportThreshold && tempView.getBottom() >= scrollY - viewportThreshold) {
				firstVisible = index;
				break;
			}
		}
		
		if (firstVisible == lastFirstVisible) {
			return;
		}
		
		lastFirstVisible = firstVisible;
		// find last view
		lastVisible = Math.min(firstVisible + visibleCount - 1, items.size() - 1);
		// revalidate slots
		index = firstVisible;

		// For example, firstVisible 4, visibleCount 6 and 8 items give lastVisible 7 and targets
		// {4, 5, 6, 7, -1, -1}.
		for (freeSlotCount = 0; freeSlotCount < visibleCount; freeSlotCount++)
		{
			targetIndex[freeSlotCount] = index > lastVisible ? -1 : index;
			freeSlots[freeSlotCount] = -1;
			index++;
		}

		// see which targets are already set and which slots are freed
		freeSlotCount = 0;

		// Moving from window 2..7 to 4..9 frees the slots showing 2 and 3 and keeps those showing
		// 4 to 7, so only targets 8 and 9 remain.
		for (index = 0; index < visibleCount; index++)
		{
			if (slotItemIndex[index] != -1) {
				// An outside item's view loses its bitmap and is removed from the holder found by
				// its tag as a view id; an inside item clears its target so it is not placed
				// twice.
				if (slotItemIndex[index] > lastVisible || slotItemIndex[index] < firstVisible) {
					imageViews[index].setImageBitmap(null);
					((ViewGroup) container.findViewById(Integer.valueOf(imageViews[index].getTag(R.id.image_uri).toString()))).removeView(imageViews[index]);
					slotItemIndex[index] = -1;
					freeSlots[freeSlotCount] = index;
					freeSlotCount++;
				} else {
					targetIndex[slotItemIndex[index] - firstVisible] = -1;
				}
			} else {
				freeSlots[freeSlotCount] = index;
				freeSlotCount++;
			}
		}

		// Free slots are used in order; there are always enough, because each kept slot removed
		// one target.
		freeSlotCount = 0;

		for (index = 0; index < visibleCount; index++)
		{
			if (targetIndex[index] != -1) {
				currentItem = (DisplayOptions) items.get(targetIndex[index]);
				
				// A new view gets its listeners, background and padding only here; a reused view
				// below only changes holder, tag, size and margins and keeps what it was first
				// given.
				if (imageViews[freeSlots[freeSlotCount]] == null) {
					imageViews[freeSlots[freeSlotCount]] = new ImageView(appContext.activity);
					imageViews[freeSlots[freeSlotCount]].setTag(R.id.image_uri, currentItem.tag);
					
					// sampleSize 1 picks RelativeLayout params and any other value LinearLayout
					// params, to suit the holder the view joins.
					if (currentItem.sampleSize == 1) {
						relativeParams = new RelativeLayout.LayoutParams(currentItem.quality, currentItem.density);
						relativeParams.setMargins(currentItem.width, currentItem.height, 0, 0);
						imageViews[freeSlots[freeSlotCount]].setLayoutParams(relativeParams);
					} else {
						linearParams = new LinearLayout.LayoutParams(currentItem.quality, currentItem.density);
						linearParams.setMargins(currentItem.width, currentItem.height, 0, 0);
						imageViews[freeSlots[freeSlotCount]].setLayoutParams(linearParams);
					}
					
					imageViews[freeSlots[freeSlotCount]].setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					// considerExif adds the press-dim touch effect and cacheInMemory makes the
					// view clickable.
					if (currentItem.considerExif) {
						imageViews[freeSlots[freeSlotCount]].setOnTouchListener(new PressDimListener());
					}
					
					if (currentItem.cacheInMemory) {
						imageViews[freeSlots[freeSlotCount]].setClickable(true);
						imageViews[freeSlots[freeSlotCount]].setOnClickListener(itemClickListener);
					}
					
					// stubImageRes -1 selects the default rounded border and any other value is
					// used as the background resource; with errorImageRes also -1, a halfDensityPx
					// padding lets that border show around the image.
					if (currentItem.stubImageRes != -1) {
						imageViews[freeSlots[freeSlotCount]].setBackgroundResource(currentItem.stubImageRes);
					} else {
						imageViews[freeSlots[freeSlotCount]].setBackgroundResource(R.drawable.rounde_border_image);
					}
					
					if (currentItem.stubImageRes != 0) {
						if (currentItem.stubImageRes != -1) {
							imageViews[freeSlots[freeSlotCount]].setBackgroundResource(currentItem.stubImageRes);
						} else {
							if (currentItem.errorImageRes == -1) {
								imageViews[freeSlots[freeSlotCount]].setPadding(
									halfDensityPx, halfDensityPx, halfDensityPx, halfDensityPx
								);
							}
							
							imageViews[freeSlots[freeSlotCount]].setBackgroundResource(R.drawable.rounde_border_image);
						}
					}
					
					// Any errorImageRes other than -1 is used as padding in pixels on all sides.
					if (currentItem.errorImageRes != -1) {
						imageViews[freeSlots[freeSlotCount]].setPadding(
							currentItem.errorImageRes, currentItem.errorImageRes, currentItem.errorImageRes, currentItem.errorImageRes
						);
					}
				} else {
					((ViewGroup) container.findViewById(Integer.valueOf(imageViews[freeSlots[freeSlotCount]].getTag(R.id.image_uri).toString()))).removeView(imageViews[freeSlots[freeSlotCount]]);
					// The reused view was just detached from the holder named by its old tag
					// before taking the new item's tag.
					imageViews[freeSlots[freeSlotCount]].setTag(R.id.image_uri, currentItem.tag);
					
					if (currentItem.sampleSize == 1) {
						relativeParams = new RelativeLayout.LayoutParams(currentItem.quality, currentItem.density);
						relativeParams.setMargins(currentItem.width, currentItem.height, 0, 0);
						imageViews[freeSlots[freeSlotCount]].setLayoutParams(relativeParams);
					} else {
						linearParams = new LinearLayout.LayoutParams(currentItem.quality, currentItem.density);
						linearParams.setMargins(currentItem.width, currentItem.height, 0, 0);
						imageViews[freeSlots[freeSlotCount]].setLayoutParams(linearParams);
					}
				}
				
				// childIndex -1 appends to the holder; any other value inserts at that position.
				if (currentItem.childIndex != -1) {
					((ViewGroup) container.findViewById(currentItem.parent)).addView(imageViews[freeSlots[freeSlotCount]], currentItem.childIndex);
				} else {
					((ViewGroup) container.findViewById(currentItem.parent)).addView(imageViews[freeSlots[freeSlotCount]]);
				}
				
				slotItemIndex[freeSlots[freeSlotCount]] = targetIndex[index];
				
				// An item's first display uses displayOptions and marks it progressive; later
				// displays, such as after scrolling back, use secondaryOptions when one was given.
				if (!currentItem.progressive) {
					imageLoader.displayImage(currentItem.url, imageViews[freeSlots[freeSlotCount]], displayOptions);
					currentItem.progressive = true;
				} else {
					if (secondaryOptions != null) {
						imageLoader.displayImage(currentItem.url, imageViews[freeSlots[freeSlotCount]], secondaryOptions);
					} else {
						imageLoader.displayImage(currentItem.url, imageViews[freeSlots[freeSlotCount]], displayOptions);
					}
				}
				
				freeSlotCount++;
			}
		}
	}
	
	public void scheduleInitialLayout ()
	{
		// Posting defers the pass to the scroll view's message queue instead of running it inside
		// the caller.
		scrollView.post(new GridInitialLayoutTask(this));
	}
	
	public void reset ()
	{
		// With the start reset and every slot emptied, the next pass runs in full and creates all
		// views afresh.
		lastFirstVisible = -1;
		
		for (int i = 0, len = slotItemIndex.length; i < len; i++)
		{
			slotItemIndex[i] = -1;
			if (imageViews[i] != null) {
				imageViews[i].setImageBitmap(null);
				imageViews[i].setOnTouchListener(null);
				imageViews[i].setOnClickListener(null);
				imageViews[i] = null;
			}
		}
	}
	
	public void detach ()
	{
		scrollView.setScrollListener((BoundsListener) null);
	}
	
	/** Stops following the scroll view while its tab is hidden. */
	public void pause ()
	{
		detach();
	}
	
	/** Follows the scroll view again and lays out the visible images. */
	public void resume ()
	{
		// Registers the same scrollCallback the constructor used; setScrollView must have supplied
		// a scroll view first.
		scrollView.setScrollListener(scrollCallback);
		scheduleInitialLayout();
	}
}
