/*
 * Builds and drives a six-page ranking screen. Each page has a pull-to-refresh list and a
 * three-button time filter, and every per-page array shares the page index 0–5, which is also
 * stored in view and handler tags. initBackButton must run first to create all of it. reload asks
 * the topBooks API for the visible page; the reply goes through BookListResponse into renderBooks,
 * or is parked in pendingPageId and pendingData and posted from trackPageStart. Covers are handled
 * by one LazyImageList per page: it is recycled when the page is hidden or ends, and asked to
 * update through postUpdate from onCovered and page changes.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kHorizontalScrollView;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import net.norlalin.keiko.R;

public class RankPage extends Page {
	/**
	 * Unit name sent as the unit arg, one per page in page order; reload indexes it by the pager's
	 * current item.
	 */
	private String[]		unitNames = new String[] { "zt", "jz", "ticket", "coin", "ink", "supp" };
	private int				gap, smallGap, itemHeight, itemWidth, badgeWidth, iconSize;
	/**
	 * Time range for each page, starting at month; RankPeriodClickListener swaps in week or new,
	 * and reload sends it.
	 */
	String[]				timeRanges = new String[] { "month", "month", "month", "month", "month", "month" };

	View[]					pageViews;
	private RelativeLayout[]		pageLayouts;
	private kScrollView[]			scrollViews;
	LinearLayout[]			filterBars, bookContainers;
	private ApiClient[]				bookLoaders;
	private JsonResponseHandler[]	responseCallbacks;
	SwipeRefreshLayout[]	refreshLayouts;
	LazyImageList[]			bookListHelpers;
	/**
	 * For each page, a list of DisplayOptions with one entry per rendered book, handed to that
	 * page's LazyImageList.
	 */
	private ArrayList[]				bookItems;
	kHorizontalScrollView	tabScrollView;
	LinearLayout			tabContainer;
	View					indicator;
	RelativeLayout.LayoutParams	indicatorParams;
	ViewPager				viewPager;
	private PagerAdapter			pagerAdapter = new RankPagesAdapter(this);
	private SwipeRefreshLayout.OnRefreshListener 	refreshListener = new RankRefreshListener(this);
	private View.OnClickListener	tabClickListener = new RankTabClickListener(this);
	private View.OnClickListener	filterClickListener = new RankPeriodClickListener(this);
	private View.OnClickListener	bookClickListener = new BookItemClickListener(this);
	private Callback 				itemCallback = new BookItemCallback(this);
	private DisplayImageOptions					listImageOptions;
	private DisplayImageOptions					coverImageOptions;
	JSONArray				pendingData;
	/**
	 * pendingPageId is -1 when nothing is parked; otherwise it and pendingData hold a reply that
	 * arrived while visibleState was not 1.
	 */
	int						tabWidth, indicatorOffsetX, indicatorTop, pendingPageId = -1;
	
	@Override
	protected void initBackButton() {
		// pre-settings
		initPage(R.layout.page_rank, "pRank");
		// Cover options: cached on disk and in memory, scaled exactly, with rounded corners of 4
		// dp.
		coverImageOptions = new DisplayImageOptions.Builder()
								.cacheOnDisk(true).cacheInMemory(true)
								.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
								.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(4 * app.displayMetrics.density)))
								.build();
		// With animation disabled, the list reuses the cover options instead of the
		// CoverFadeListener displayer.
		if (app.settings.prefs.disableAnimation) {
			listImageOptions = coverImageOptions;
		}
		else {
			listImageOptions = new DisplayImageOptions.Builder()
								.cacheOnDisk(true).cacheInMemory(true)
								.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
								.displayer(new CoverFadeListener(200, (int)(4 * app.displayMetrics.density)))
								.build();
		}
		super.initBackButton();
		tabScrollView = (kHorizontalScrollView)root.findViewById(2131034661);
		tabContainer = (LinearLayout)root.findViewById(2131034659);
		indicator = root.findViewById(2131034134);
		indicatorParams = (RelativeLayout.LayoutParams)indicator.getLayoutParams();
		// All tabs share one click listener, which finds the tapped tab by comparing view ids.
		int	unitCount = tabContainer.getChildCount();
		
		for (int i=0; i<unitCount; i++)		tabContainer.getChildAt(i).setOnClickListener(tabClickListener);
		viewPager = (ViewPager)root.findViewById(2131034483);
		// dp sizes are converted to pixels; at density 3, smallGap is 12, gap 36, badgeWidth 66,
		// iconSize 45, indicatorOffsetX 75, indicatorTop 105 and tabWidth 300.
		smallGap = (int)(4 * app.displayMetrics.density);
		gap = (int)(12 * app.displayMetrics.density);
		badgeWidth = (int)(22 * app.displayMetrics.density);
		iconSize = (int)(15 * app.displayMetrics.density);
		indicatorOffsetX = (int)(25 * app.displayMetrics.density);
		indicatorTop = (int)(35 * app.displayMetrics.density);
		tabWidth = (int)(100 * app.displayMetrics.density);
		// Cover width is a third of the screen left after the icon and margins, shrunk to 80%,
		// with height 1.5 times the width. E.g. at width 1080 and density 3: 1080 - 45 - 63 - 72 =
		// 900, /3 = 300, ×0.8 = 240, height 360.
		itemWidth = app.displayMetrics.widthPixels - iconSize*1 - (int)(21*app.displayMetrics.density) - (int)(24*app.displayMetrics.density);
		itemWidth = (int)(itemWidth / 3.0f);
		itemWidth = (int)(itemWidth * 0.8f);
		itemHeight = (int)(itemWidth * 1.5f);
		// Every per-page array has six slots, matching unitNames and timeRanges, and the loop
		// below fills each one.
		pageViews = new View[6];
		bookContainers = new LinearLayout[6];
		pageLayouts = new RelativeLayout[6];
		filterBars = new LinearLayout[6];
		scrollViews = new kScrollView[6];
		bookLoaders = new ApiClient[6];
		responseCallbacks = new JsonResponseHandler[6];
		refreshLayouts = new SwipeRefreshLayout[6];
		bookListHelpers = new LazyImageList[6];
		bookItems = new ArrayList[6];
		
		for (int i=0; i<6; i++) {
			// Inflated without attaching, because RankPagesAdapter adds the view to the pager
			// itself.
			pageViews[i] = app.layoutInflater.inflate(R.layout.page_rank_item, viewPager, false);
			bookContainers[i] = (LinearLayout)pageViews[i].findViewById(2131034403);
			pageLayouts[i] = (RelativeLayout)pageViews[i].findViewById(2131034351);
			scrollViews[i] = (kScrollView)pageViews[i].findViewById(2131034406);
			bookLoaders[i] = new ApiClient();
			bookItems[i] = new ArrayList<DisplayOptions>();
			// refresh contents
			refreshLayouts[i] = (SwipeRefreshLayout)pageViews[i].findViewById(2131034447);
			refreshLayouts[i].setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorPrimary));
			// Stores the page index on the refresh layout under a keyed tag.
			refreshLayouts[i].setTag(2131034387, i);
			refreshLayouts[i].setOnRefreshListener(refreshListener);
			
			// filter options
			filterBars[i] = (LinearLayout)pageViews[i].findViewById(2131034183);
			
			// Each filter bar must have at least three children. All three share the page index as
			// a string tag, so their click listener knows which page's range to change.
			for (int j=0; j<3; j++) {
				View	filterItem = filterBars[i].getChildAt(j);
				
				filterItem.setTag("" + i);
				filterItem.setOnClickListener(filterClickListener);
			}
			
			// result handler
			responseCallbacks[i] = new BookListResponse(this);
			responseCallbacks[i].setContext(app.activity);
			responseCallbacks[i].setTag(i);
		}
		viewPager.addOnPageChangeListener(new RankPageChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Requests the top books for whichever page the pager shows, sending that page's unit and time
	 * range, a fixed field list and a page size of 10.
	 */
	public void reload() {
		int	currentPageId = viewPager.getCurrentItem();
		
		try {
			// The spinner starts before the request; BookListResponse.showToast or renderBooks
			// turns it off.
			refreshLayouts[currentPageId].setRefreshing(true);
			// make args
			JSONObject args = new JSONObject();
			args.put("unit", unitNames[currentPageId]);
			args.put("time", timeRanges[currentPageId]);
			JSONArray metas = new JSONArray();
			metas.put("id");
			metas.put("name");
			metas.put("cover");
			metas.put("author");
			metas.put("words");
			metas.put("fav");
			metas.put("cat");
			args.put("fields", metas);					// meta fields
			args.put("pageSize", 10);
			// fetch
			responseCallbacks[currentPageId].setTag(currentPageId);
			bookLoaders[currentPageId].requestByName("topBooks", args.toString(), responseCallbacks[currentPageId]);
		}
		catch (Exception e) {
			// Any failure while building or sending the request goes through showToast, which also
			// stops this page's spinner.
			responseCallbacks[currentPageId].showToast(2131034376);
		}
	}
	
	/**
	 * Rebuilds one page's list from a JSON book array. Old entries and the old LazyImageList are
	 * dropped and the scroll is reset. Each book then gets a row view plus a DisplayOptions for
	 * its cover, and a new LazyImageList is built over those.
	 */
	void renderBooks(int id, JSONArray books) {
		bookItems[id].clear();
		// The old helper is recycled, cleared and set to null so that a new one is created over
		// the new items below.
		if (bookListHelpers[id] != null) {
			bookListHelpers[id].recycle();
			bookListHelpers[id].clear();
			bookListHelpers[id] = null;
		}
		scrollViews[id].scrollTo(0, 0);
		bookContainers[id].removeAllViews();
		
		try {
			int	count = books.length();
			
			for (int i=0; i<count; i++) {
				JSONObject	book = books.getJSONObject(i);
				// Row top within the scroll content; with itemHeight 360 and gap 36, the third
				// book (i = 2) starts at 792.
				int			top = i * (itemHeight + gap);
				RelativeLayout	bookItemLayout = (RelativeLayout)app.layoutInflater.inflate(R.layout.page_rank_item_item, bookContainers[id], false);
				
				// Left padding keeps the row's text clear of the itemWidth-wide cover, which its
				// DisplayOptions places at x 0.
				bookItemLayout.setPadding(itemWidth + gap, 0, 0, 0);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bookItemLayout.getLayoutParams();
				layoutParams.height = itemHeight;
				bookItemLayout.setLayoutParams(layoutParams);
				String	coverUrl = "https://cdn.example/v1/image/jump?X-DEVICE=1&path=" + book.getString("cover") + "&type=book&size=min250";

				// Keyed tags attach the id, author, cover URL, an empty value and the name to the
				// row for bookClickListener.
				bookItemLayout.setTag(2131034387, book.getInt("id"));
				bookItemLayout.setTag(2131034380, book.getString("author"));
				bookItemLayout.setTag(2131034381, coverUrl);
				bookItemLayout.setTag(2131034379, "");
				bookItemLayout.setTag(2131034393, book.getString("name"));
				bookItemLayout.setOnClickListener(bookClickListener);
				// name
				((TextView)bookItemLayout.findViewById(2131034683)).setText(book.getString("name"));
				// tags
				JSONArray tags = book.getJSONArray("cat");
				// At most three category names, joined by " / "; e.g. categories A, B, C, D give
				// "A / B / C".
				int		tagCount = Math.min(3, tags.length());
				String	tagString = "";
				
				for (int j=0; j<tagCount; j++) {
					if (j+1 == tagCount)
						tagString += app.settings.categories.names.get(tags.getInt(j));
					else
						tagString += app.settings.categories.names.get(tags.getInt(j)) + " / ";
				}
				((TextView)bookItemLayout.findViewById(2131034184)).setText(tagString);
				// power
				((TextView)bookItemLayout.findViewById(2131034280)).setText(book.getString("fav") + " " + app.activity.getString(R.string.fav_count));
				// Each of the first three rows gets its own top-right image; later rows get a grey
				// numbered badge.
				if (i == 0) {
					ImageView	crown = new ImageView(app.activity);
					RelativeLayout.LayoutParams	crownParams = new RelativeLayout.LayoutParams(iconSize+iconSize, gap+gap);
					crownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
					
					crown.setLayoutParams(crownParams);
					crown.setImageResource(R.drawable.book_top_first);
					bookItemLayout.addView(crown);
				}
				else if (i == 1) {
					ImageView	crown = new ImageView(app.activity);
					RelativeLayout.LayoutParams	crownParams = new RelativeLayout.LayoutParams(iconSize+iconSize, gap+gap);
					crownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
					
					crown.setLayoutParams(crownParams);
					crown.setImageResource(R.drawable.book_top_second);
					bookItemLayout.addView(crown);
				}
				else if (i == 2) {
					ImageView	crown = new ImageView(app.activity);
					RelativeLayout.LayoutParams	crownParams = new RelativeLayout.LayoutParams(iconSize+iconSize, gap+gap);
					crownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
					
					crown.setLayoutParams(crownParams);
					crown.setImageResource(R.drawable.book_top_third);
					bookItemLayout.addView(crown);
				}
				else {
					TextView	order = new TextView(app.activity);
					RelativeLayout.LayoutParams	orderParams = new RelativeLayout.LayoutParams(badgeWidth, gap + smallGap);
					orderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
					orderParams.setMargins(0, smallGap, smallGap, 0);
					
					order.setLayoutParams(orderParams);
					// The badge shows the one-based rank, e.g. i = 3 shows 4.
					order.setText("" + (i+1));
					order.setTextSize(11);
					order.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_white));
					order.setBackgroundResource(R.drawable.rank_grey_bk);
					order.setIncludeFontPadding(false);
					order.setGravity(android.view.Gravity.CENTER);
					bookItemLayout.addView(order);
				}
				bookContainers[id].addView(bookItemLayout);
				// save bitmap info
				DisplayOptions	options = new DisplayOptions(0, top, itemWidth, itemHeight, coverUrl, book.getInt("id"));
				
				options.stubImageRes = R.drawable.main_book_bk;
				options.aspectRatio = smallGap;
				options.setCacheInMemory(true);
				options.setConsiderExif(true);
				bookItems[id].add(options);
			}
			
			// The helper gets the same row stride, itemHeight + gap, used for top, and a visible
			// height of screen height minus tabWidth plus gap.
			if (bookListHelpers[id] == null) {
				bookListHelpers[id] = new LazyImageList(bookItems[id], pageLayouts[id], scrollViews[id], 
														itemHeight + gap, 1, app.displayMetrics.heightPixels - tabWidth + gap,
														listImageOptions, coverImageOptions);
				bookListHelpers[id].setClickListener(itemCallback);
				bookListHelpers[id].setScrollOffset(tabWidth - gap);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after both success and a parse failure, so the spinner always stops here.
		refreshLayouts[id].setRefreshing(false);
	}
	
	@Override
	public void pushPage() {
		super.pushPage();
	}
	
	@Override
	public void onPushing() {}
	
	/**
	 * Recycles every page's cover bitmaps but keeps the helpers and their item lists.
	 */
	@Override
	public void onHidden() {
		// release memory
		int	len = bookListHelpers.length;
		
		for (int i=0; i<len; i++) {
			if (bookListHelpers[i] != null)		bookListHelpers[i].recycle();
		}
	}
	
	/**
	 * Unlike onHidden, this also clears each helper before tracking ends.
	 */
	@Override
	public void trackPageEnd() {
		// release memory
		int	len = bookListHelpers.length;
		
		for (int i=0; i<len; i++) {
			if (bookListHelpers[i] != null) {
				bookListHelpers[i].recycle();
				bookListHelpers[i].clear();
			}
		}
		super.trackPageEnd();
	}
	
	@Override
	public void trackPageStart() {
		// show data that arrived while the page was hidden
		if (pendingPageId != -1)	root.post(new ShowBooksRunnable(this));
		super.trackPageStart();
	}
	
	@Override
	public void onCovered() {
		if (bookListHelpers[viewPager.getCurrentItem()] != null) {
			bookListHelpers[viewPager.getCurrentItem()].postUpdate();
		}
	}
}
