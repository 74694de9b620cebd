/*
 * Builds and updates the grid of downloaded books, four per row, with a title under each cover and
 * a status overlay on it. refreshList rebuilds everything from app.settings.downloads.
 * itemContainer gets a frame view and a title view for each book, and each cover is recorded as a
 * DisplayOptions handed to a LazyImageList drawn in listContainer. The helper listener and
 * callback classes hold this page and call back into its package-private fields and methods.
 * Selection mode (showSelectBar, hideSelectBar, confirmSelection) reuses each frame's third child
 * as a check mark and reads its "0"/"1" tag.
 */
package net.norlalin.keiko.page;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.ChapterEntry;
import net.norlalin.keiko.data.Comic;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.DownloadCategory;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.kScrollView;

/* Downloaded comics shown as a four-column grid in a ScrollView */
public class DownloadPage extends Page {
	
	/**
	 * All sizes are set once in initBackButton as dp times display density; at density 2, for
	 * example, horizontalPadding is 30, gap is 24 and iconSize is 50.
	 */
	private int horizontalPadding;		// in px
	int gap;					// in px
	int minHeight;				// in px
	private int coverMargin;	// in px
	private int smallGap;		// in px
	private int iconSize;		// in px, for downloading/locked icons
	
	private ImageView editButton;
	ArrayList pendingTags;
	
	Map categoryNames;
	Map statusNames;
	
	private TextView cancelButton;
	private TextView selectButton;
	
	/**
	 * Entry codes are the cases that DownloadMenuCallback switches on. fullMenu adds code 3 first;
	 * ItemLongClickCallback offers it when the book's frame has item_status 0.
	 */
	ArrayList shortMenu;
	ArrayList fullMenu;
	
	private kScrollView scrollView;
	
	SwipeRefreshLayout refreshLayout;
	RelativeLayout itemContainer;
	RelativeLayout listContainer;
	
	/**
	 * Holds one DisplayOptions per placed book, in grid order. While refreshList runs, its size is
	 * the number of books placed so far, which fixes the row.
	 */
	private ArrayList imageItems;
	private DisplayImageOptions defaultOptions;
	private DisplayImageOptions coverOptions;
	
	/**
	 * Null until the first refreshList, which recreates it on every call.
	 */
	private LazyImageList imageList = null;
	
	private int topOffset = 0;
	
	private boolean selecting = false;
	
	/**
	 * Book id of the last long-pressed cover, set by ItemLongClickCallback and read by
	 * DownloadMenuCallback; it is also that book's frame view id.
	 */
	int selectedComicId;
	
	private View.OnClickListener itemClickListener = new DownloadItemClickListener(this);
	private Callback itemClickCallback = new ItemClickCallback(this);
	
	private Callback itemLongClickCallback = new ItemLongClickCallback(this);
	ItemSelectCallback itemSelectCallback = new ItemActionCallback(this);
	
	DefaultHandler menuCallback = new DownloadMenuCallback(this);
	private DefaultHandler menuHandler = new ShowProgressCallback(this);
	private View.OnClickListener toggleClickListener = new ToggleIconClickListener(this);

	/**
	 * Frame ids, which are also book ids, of the frames checked when the select bar was last
	 * confirmed; the list is replaced on each confirmSelection.
	 */
	ArrayList selectedIds;
	
	private View bottomBar;
	LinearLayout selectBar;
	TextView hintText;
	
	
	/**
	 * Passed to deleteBook; its event 1 rewrites the index and rebuilds the grid.
	 */
	EventSink confirmCallback = new DownloadConfirmCallback(this);
	
	
	@Override
	protected void initBackButton() {
		
		initPage(R.layout.page_download, "pDownload");
		
		defaultOptions = (new DisplayImageOptions.Builder())
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(1f * app.displayMetrics.density)))
				.build();
		// With animations off the default options are reused, so covers get no fade listener.
		if (app.settings.prefs.disableAnimation) {
			coverOptions = defaultOptions;
		}
		else {
			coverOptions = (new DisplayImageOptions.Builder())
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
					.displayer(new CoverFadeListener(200, (int)(1f * app.displayMetrics.density)))
					.build();
		}
		
		super.initBackButton();
		
		selectBar = (LinearLayout) root.findViewById(R.id.delete_bar);
		bottomBar = root.findViewById(R.id.delete_button);
		selectButton = (TextView) root.findViewById(R.id.confirm_delete_button);
		selectButton.setOnClickListener(new DeleteClickListener(this));
		
		hintText = (TextView) root.findViewById(R.id.delete_hint);
		
		cancelButton = (TextView) root.findViewById(R.id.back_button);
		cancelButton.setOnClickListener(new CancelSelectClickListener(this));
		
		itemContainer = (RelativeLayout) root.findViewById(R.id.item_container);
		
		listContainer = (RelativeLayout) root.findViewById(R.id.image_container);
		
		scrollView = (kScrollView) root.findViewById(R.id.scroll_view);
		
		refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeColors((ContextCompat.getColor(app.activity, R.color.colorPrimary)));
		refreshLayout.setOnRefreshListener(new DownloadRefreshListener(this));
		
		editButton = (ImageView) root.findViewById(R.id.edit_tag_button);
		pendingTags = new ArrayList();
		editButton.setOnClickListener(new AnimatedClickListener(this));
		
		categoryNames = new LinkedHashMap();
		categoryNames.put(1,  app.activity.getString(R.string.download_category_1));
		categoryNames.put(-1, "");
		categoryNames.put(2,  app.activity.getString(R.string.download_category_2));
		
		statusNames = new LinkedHashMap();
		statusNames.put(1,  app.activity.getString(R.string.download_status_1));
		statusNames.put(-1, "");
		statusNames.put(2,  app.activity.getString(R.string.download_category_2));
		
		// Codes 11, 1 and 2 are the detail, file-action and delete cases in
		// DownloadMenuCallback.handle.
		shortMenu = new ArrayList();
		shortMenu.add(new DownloadCategory(11, R.drawable.menu_book_detail, app.activity.getString(R.string.search_menu_book_detail)));
		shortMenu.add(new DownloadCategory(1,  R.drawable.menu_book_detail, app.activity.getString(R.string.search_menu_book_detail2)));
		shortMenu.add(new DownloadCategory(2,  R.drawable.menu_book_delete, app.activity.getString(R.string.download_menu_1)));
		
		fullMenu = new ArrayList();
		fullMenu.add(new DownloadCategory(3,  R.drawable.menu_book_download, app.activity.getString(R.string.search_menu_book_download)));
		fullMenu.add(new DownloadCategory(11, R.drawable.menu_book_detail,   app.activity.getString(R.string.search_menu_book_detail)));
		fullMenu.add(new DownloadCategory(1,  R.drawable.menu_book_detail,   app.activity.getString(R.string.search_menu_book_detail2)));
		fullMenu.add(new DownloadCategory(2,  R.drawable.menu_book_delete,   app.activity.getString(R.string.download_menu_1)));
		
		horizontalPadding = (int)(15f * app.displayMetrics.density);
		gap = (int)(12f * app.displayMetrics.density);
		minHeight = (int)(100f * app.displayMetrics.density);
		coverMargin = (int)(3f * app.displayMetrics.density);
		smallGap = (int)(2f * app.displayMetrics.density);
		iconSize = (int)(25f * app.displayMetrics.density);
		
		imageItems = new ArrayList();
		
	}
	
	
	/**
	 * Works as a toggle: calling it while the bar is visible leaves selection mode instead.
	 */
	final void showSelectBar() {
		
		if (selectBar.getVisibility() == View.VISIBLE) {
			
			hideSelectBar();
			return;
		}
		
		// Reserves two icon heights below the grid while the bars show, e.g. 100 px at density 2.
		refreshLayout.setPadding(0, 0, 0, iconSize + iconSize);
		
		selectBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		
		int childCount = itemContainer.getChildCount();
		
		RelativeLayout item;
		ImageView img;
		
		for (int i = 0; i < childCount; i++) {
			
			// itemContainer holds a frame and then a title for each book, so even indexes are
			// frames and odd ones are titles.
			if (i % 2 != 0) continue;
			
			item = (RelativeLayout) itemContainer.getChildAt(i);
			
			// Faded rather than hidden, so hideSelectBar can restore alpha 1 without changing the
			// visibility refreshList chose.
			item.getChildAt(0).setAlpha(0f);		// status 
			item.getChildAt(1).setAlpha(0f);		// status icon
			
			img = (ImageView) item.getChildAt(2);	// check icon
			// Tag "0" marks the item unchecked; confirmSelection collects only frames whose check
			// view carries "1".
			img.setTag("0");
			img.setImageResource(R.drawable.outline_radio_button_unchecked_white_18);
			img.setVisibility(View.VISIBLE);
			img.setOnClickListener(toggleClickListener);
		}
		
	}
	
	
	/**
	 * Reverses showSelectBar. Check icons are hidden and lose their listener, but keep their tag
	 * until the next showSelectBar resets it to "0".
	 */
	final void hideSelectBar() {
		
		refreshLayout.setPadding(0, 0, 0, 0);
		
		selectBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		
		int childCount = itemContainer.getChildCount();
		
		RelativeLayout item;
		View img;
		
		for (int i = 0; i < childCount; i++) {
			
			if (i % 2 != 0) continue;
			
			item = (RelativeLayout) itemContainer.getChildAt(i);
			
			item.getChildAt(0).setAlpha(1f);	// status 
			item.getChildAt(1).setAlpha(1f);	// status icon
			
			img = item.getChildAt(2);
			img.setVisibility(View.GONE);
			img.setOnClickListener(null);
		}
		
	}
	
	
	/**
	 * Collects the ids of checked frames. With none checked it just leaves selection mode;
	 * otherwise it asks for confirmation through app.pageManager, with menuHandler receiving the
	 * answer.
	 */
	final void confirmSelection() {
		
		selectedIds = new ArrayList();
		
		int childCount = itemContainer.getChildCount();
		
		RelativeLayout item;
		
		int i = 0;
		
		for (i = 0; i < childCount; i++) {
			
			if (i % 2 != 0) continue;
			
			item = (RelativeLayout) itemContainer.getChildAt(i);
			
			if (item.getChildAt(2).getTag().toString().equals("1")) {
				
				selectedIds.add(item.getId());
			}
			
		}
		
		if (selectedIds.size() == 0) {
			
			hideSelectBar();
			return;
		}
		
		app.pageManager.show(selectBar, app.activity.getString(R.string.download_menu_1), app.activity.getString(R.string.download_menu_1), app.activity.getString(R.string.dialogs_options_pos1), menuHandler);
		
	}
	
	
	final void refreshList() {
		
		kScrollView sv;
		
		// If selecting was set, un-pauses the status poller when it is not idle, then clears the
		// flag.
		if (selecting) {
			
			if (!app.statusPoller.idle) {
				app.statusPoller.setPaused(false);
			}
			
			selecting = false;
		}
		
		// Sorted copy of every downloaded book, ordered by TimeDescComparator.
		ArrayList comics = new ArrayList();
		comics.addAll(app.settings.downloads.books.values());
		Collections.sort(comics, new TimeDescComparator(this));
		
		/* clear cache */
		imageItems.clear();
		if (imageList != null) {
			imageList.recycle();
			imageList.clear();
			imageList = null;
		}
		itemContainer.removeAllViews();
		listContainer.removeAllViews();
		
		sv = scrollView;
		sv.scrollTo(0, 0);
		
		// Selection mode cannot outlive the rebuild, because its check icons belonged to the
		// frames just removed.
		if (selectBar.getVisibility() == View.VISIBLE) {
			hideSelectBar();
		}
		
		// c is the column cursor, 0 to 3, and it advances only for books that are placed.
		int c = 0;
		
		int chapterCount;
		int readyCount;
		int lockedCount;
		int status;
		
		/* item position */
		RelativeLayout frame;
		RelativeLayout.LayoutParams params;
		int left, top;
		
		// At 1080 px width and density 2: (1080 - 60 - 72) / 4 = 237 wide, 355 tall, and 435 per
		// row including 80 px for the title.
		int width  = (int)((app.displayMetrics.widthPixels - 2f * horizontalPadding - 3f * gap) / 4f);
		int height = (int)(1.5f * width);
		int totalHeight = height + (int)(40f * app.displayMetrics.density);		// extra height for title
		
		// Column x offsets; at the width above they are 0, 261, 522 and 783.
		int[] leftPadding = new int[4];
		
		leftPadding[0] = 0;
		leftPadding[1] = width + gap;
		leftPadding[2] = leftPadding[1] + width + gap;
		leftPadding[3] = leftPadding[2] + width + gap;
		
		TextView statusView;
		ImageView statusIcon;
		
		TextView title;
		
		ImageView icon;
		
		String cover;
		
		int downloadStatus;
		
		int size = comics.size();
		
		for (int index = 0; index < size; index++) {
			
			Comic c1 = (Comic) comics.get(index);
			
			chapterCount = c1.chapters.size();
			
			// A book with no chapters gets no views and advances neither column nor row.
			if (chapterCount == 0) {
				continue;
			}
			
			readyCount = 0;
			lockedCount = 0;
			
			for (int i = 0; i < chapterCount; i++) {
				
				status = ((ChapterEntry) c1.chapters.valueAt(i)).status;
				
				if (status == 1) {
					readyCount++;
				}
				else if (status == 2) {
					lockedCount++;
				}
				
			}
			
			// Any chapter with status 2 gives 2; otherwise, all chapters with status 1 give 1;
			// anything else gives 0. E.g. 5 chapters, 4 with status 1 and 1 with status 2, gives
			// 2.
			downloadStatus = 0;
			
			if (lockedCount != 0) {
				downloadStatus = 2;
			}
			else if (readyCount == chapterCount) {
				downloadStatus = 1;
			}
			
			left = leftPadding[c];
			
			/* move cursor */
			c++;
			if (c == 4) c = 0;
			
			/* row from the position among the comics placed so far */
			top = (int)(Math.ceil(0.25 * (imageItems.size() + 1)) - 1) * totalHeight + topOffset;
			
			cover = c1.cover;
			
			/* container */
			frame = new RelativeLayout(app.activity);
			params = new RelativeLayout.LayoutParams(width, height);
			params.setMargins(left, top, 0, 0);
			frame.setLayoutParams(params);
			// The frame id is the book id, which refreshItemState, DownloadMenuCallback and
			// ItemLongClickCallback use to find the frame. item_status starts at 1 and becomes 0
			// below when downloadStatus is 2.
			frame.setId(c1.id);
			frame.setTag(R.id.item_image, cover);
			frame.setTag(R.id.item_title, c1.title);
			frame.setTag(R.id.item_status, 1);
			
			// Child order is fixed and read elsewhere by index: 0 is the status text over the
			// whole cover, 1 the top-right status icon, and 2 the hidden overlay used as the check
			// icon.
			statusView = new TextView(app.activity);
			
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			statusView.setLayoutParams(params);
			statusView.setGravity(Gravity.CENTER);
			statusView.setTextSize(11f);
			statusView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.dark_overlay));
			
			frame.addView(statusView);
			
			/* status icon */
			statusIcon = new ImageView(app.activity);
			
			if (Build.VERSION.SDK_INT >= 21) {
				statusIcon.setTranslationZ(smallGap);
			}
			params = new RelativeLayout.LayoutParams(iconSize, iconSize);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, coverMargin, coverMargin, 0);
			statusIcon.setLayoutParams(params);
			frame.addView(statusIcon);
			
			// Status 1 shows no overlay at all.
			if (downloadStatus == 1) {
				
				statusView.setVisibility(View.GONE);
				
				statusIcon.setVisibility(View.GONE);
				statusIcon.setImageBitmap(null);
			}
			else if (downloadStatus == 0) {
				
				// For status 0 the text depends on the poller: idle shows a label with no icon;
				// busy shows the progress label and a percent, e.g. 3 of 8 ready gives 37.
				if (app.statusPoller.idle) {
					
					statusView.setText(app.activity.getString(R.string.f_download_status_2));
					statusView.setTextColor(ContextCompat.getColor(app.activity, R.color.grey_white_1000));
					statusIcon.setImageBitmap(null);
				}
				else {
					
					statusView.setText(app.activity.getString(R.string.f_download_status_3) + "\n" + ((int)(readyCount * 100f / chapterCount)) + "%");
					statusView.setTextColor(ContextCompat.getColor(app.activity, R.color.orange_50));
					statusIcon.setImageResource(R.drawable.outline_cloud_download_white_18);
				}
				
			}
			else if (downloadStatus == 2) {
				
				statusView.setText(app.activity.getString(R.string.f_download_status_1));
				statusView.setTextColor(ContextCompat.getColor(app.activity, R.color.orange_400));
				
				statusIcon.setImageResource(R.drawable.outline_warning_white_18);
				
				// The long-press menu reads this 0 to offer the full menu with code 3.
				frame.setTag(R.id.item_status, 0);
			}
			
			/* overlay */
			icon = new ImageView(app.activity);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			icon.setLayoutParams(params);
			icon.setBackgroundColor(0xAAFFFFFF);
			icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			icon.setClickable(true);
			icon.setVisibility(View.GONE);
			// Starts unchecked; showSelectBar resets the tag each time it opens.
			icon.setTag("0");
			
			frame.addView(icon);
			
			/* title */
			title = new TextView(app.activity);
			
			params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(left, top + height + smallGap, 0, 0);
			title.setLayoutParams(params);
			title.setMaxLines(2);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setText(c1.title);
			title.setTextColor(ContextCompat.getColor(app.activity, R.color.grey_900));
			title.setTextSize(13f);
			
			title.setClickable(true);
			// item_id lets ItemLongClickCallback go from the title back to the book id and its
			// frame.
			title.setTag(R.id.item_id, c1.id);
			title.setTag(R.id.item_image, cover);
			
			title.setOnClickListener(itemClickListener);
			
			// The frame is added before its title, which keeps frames at even indexes and titles
			// at odd ones.
			itemContainer.addView(frame);
			
			/* child count after adding the frame = index of the title */
			int viewId = itemContainer.getChildCount();
			itemContainer.addView(title);
			
			DisplayOptions opt = new DisplayOptions(left, top, width, height, cover, viewId);
			opt.cacheOnDisk = true;
			
			imageItems.add(opt);
		}
		
		if (imageList == null) {
			
			// Always built here, since imageList was nulled above. Row height totalHeight, 4
			// columns and the screen height less 55 dp are passed in.
			imageList = new LazyImageList(imageItems, listContainer, scrollView, totalHeight, 4, (int)(app.displayMetrics.heightPixels - 55f * app.displayMetrics.density), coverOptions, defaultOptions);
			imageList.setClickListener(itemClickCallback);
			imageList.setLongClickListener(itemLongClickCallback);
		}
		
		refreshLayout.setRefreshing(false);
		
		// Cleared after each rebuild; onCovered reloads only while it is 1.
		app.settings.downloads.errorState = 0;
	}
	
	
	/**
	 * Updates one book's overlay in place without a rebuild. Returns quietly if the book is not
	 * downloaded, has no frame in the grid or has no chapters. Unlike refreshList, status 0 always
	 * shows the progress text and icon, whatever app.statusPoller.idle is.
	 */
	public void refreshItemState(int id) {
		
		if (app.settings.downloads.books.containsKey(id) == false) return;
		
		RelativeLayout res = (RelativeLayout) itemContainer.findViewById(id);
		
		if (res == null) return;
		
		Comic c1 = (Comic) app.settings.downloads.books.get(id);
		
		int chapterCount = c1.chapters.size();
		
		if (chapterCount == 0) return;
		
		int readyCount = 0;
		int lockedCount = 0;
		
		ChapterEntry e;
		int status;
		
		for (int i = 0; i < chapterCount; i++) {
			
			e = (ChapterEntry) c1.chapters.valueAt(i);
			status = e.status;
			
			if (status == 1) {
				readyCount++;
			}
			else if (status == 2) {
				lockedCount++;
			}
			
		}
		
		int downloadStatus = 0;
		
		if (lockedCount != 0) {
			downloadStatus = 2;
		}
		else if (readyCount == chapterCount) {
			downloadStatus = 1;
		}
		
		TextView statusView;
		ImageView statusIcon;
		
		statusView = (TextView) res.getChildAt(0);
		statusIcon = (ImageView) res.getChildAt(1);
		// Starts from visible views and item_status 1, since an earlier pass may have hidden them
		// or set the tag to 0.
		res.setTag(R.id.item_status, 1);
		statusView.setVisibility(View.VISIBLE);
		statusIcon.setVisibility(View.VISIBLE);
		
		if (downloadStatus == 1) {
			
			statusView.setVisibility(View.GONE);
			
			statusIcon.setVisibility(View.GONE);
			statusIcon.setImageBitmap(null);
		}
		else if (downloadStatus == 0) {
			
			// Percent is truncated, e.g. 2 of 3 ready gives 66.
			statusView.setText(app.activity.getString(R.string.f_download_status_3) + "\n" + ((int)(readyCount * 100f / chapterCount)) + "%");
			statusView.setTextColor(ContextCompat.getColor(app.activity, R.color.orange_50));
			statusIcon.setImageResource(R.drawable.outline_cloud_download_white_18);
		}
		else if (downloadStatus == 2) {
			
			statusView.setText(app.activity.getString(R.string.f_download_status_1));
			statusView.setTextColor(ContextCompat.getColor(app.activity, R.color.orange_400));
			
			statusIcon.setImageResource(R.drawable.outline_warning_white_18);
			
			res.setTag(R.id.item_status, 0);
		}
		
	}
	
	
	/**
	 * Shows the spinner and rebuilds synchronously; refreshList itself ends by stopping the
	 * spinner.
	 */
	public void reloadData() {
		
		refreshLayout.setRefreshing(true);
		refreshList();
	}
	
	
	public void reloadComics() {
		
		refreshLayout.setRefreshing(true);
		refreshList();
	}
	
	
	
	@Override
	public void pushPage() {
		
		super.pushPage();
	}
	
	
	@Override
	public void onPushing() {
		
		refreshLayout.setRefreshing(true);
	}
	
	
	@Override
	public void trackPageStart() {
		
		// The rebuild runs later through root's queue, not inside this call.
		root.post(new DownloadRefreshRunnable(this));
		
		super.trackPageStart();
	}
	
	
	@Override
	public void onCovered() {
		
		// When errorState is 1 the grid is rebuilt later; otherwise the existing cover list is
		// only asked to update.
		if (app.settings.downloads.errorState == 1) {
			
			refreshLayout.setRefreshing(true);
			root.post(new DelayedReloadRunnable(this));
		}
		else {
			
			imageList.postUpdate();
		}
		
	}
	
	
	@Override
	public void onHidden() {
		
		// Only recycles covers here; trackPageEnd also clears the list.
		if (imageList != null) {
			imageList.recycle();
		}
		
	}
	
	
	@Override
	public void trackPageEnd() {
		
		if (imageList != null) {
			imageList.recycle();
			imageList.clear();
		}
		
		super.trackPageEnd();
	}
	
}
