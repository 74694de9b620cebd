/*
 * Builds a scrolling list of book collections, where each row has a banner image and a horizontal
 * strip of book tiles. Pages of ten collections come from the listCollections API through
 * CollectionListCallback, which calls appendItems. reload asks for page 1, and loadNextPage asks
 * for the next page when CollectionScrollListener sees the bottom coming near. Banner options feed
 * a LazyImageGrid and the tile strips feed a RecycledImageList. Both lists grow with every page
 * and are torn down when page 1 arrives again.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.EmojiPageHolder;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.ChildHighlightTouchListener;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageGrid;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.RecycledImageList;
import net.norlalin.keiko.lib.kHorizontalScrollView;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionPage extends Page {

  private ApiClient requestClient;
  private DisplayImageOptions coverOptions;
  private DisplayImageOptions smallCoverOptions;
  private DisplayImageOptions bannerOptions;
  private DisplayImageOptions bannerSmallOptions;
  /**
   * Banner DisplayOptions, one per row in row order, handed to bannerCarousel when it is built.
   */
  private ArrayList bannerItems;
  /**
   * One EmojiPageHolder per row, holding that row's tile options, handed to sectionScroller.
   */
  private ArrayList pageHolders;
  /**
   * Book fields sent with every request; appendItems reads each of them.
   */
  private JSONArray fieldsArray;
  private JSONObject requestParams;
  /**
   * Pixel sizes derived once in initBackButton from the display metrics.
   */
  private int contentWidth, coverHeight, itemWidth, itemHeight;
  private int sidePadding, sectionGap, itemGap, smallGap, titleGap;
  private int thumbMargin, rowsPerScreen;
  /**
   * Null until the first batch after a reset; appendItems creates it then.
   */
  private RecycledImageList sectionScroller = null;
  private RelativeLayout.LayoutParams footerParams;
  private BoundsListener scrollListener = new CollectionScrollListener(this);
  private ChildHighlightTouchListener bookTouchListener = new ChildHighlightTouchListener(0);
  private View.OnClickListener headerClickListener = new CollectionHeaderClickListener(this);
  private View.OnClickListener bookClickListener = new CollectionBookClickListener(this);
  private JsonResponseHandler listCallback = new CollectionListCallback(this);

  SwipeRefreshLayout refreshLayout;
  LinearLayout listContainer;
  kScrollView scrollView;

  /**
   * Set from the reply. When the two are equal, the end footer is shown.
   */
  int totalPages, currentPage;
  /**
   * loading stays true from each request until hideLoading runs.
   */
  boolean loading = false;
  boolean finished = false;

  private TextView loadingView;
  private TextView noMoreView;

  /**
   * Package-visible so CollectionScrollListener can forward scroll bounds to it.
   */
  LazyImageGrid bannerCarousel = null;

  /**
   * Top margin for the loading and end footers; reload resets it to 0.
   */
  private int footerTop = 0;
  private int sectionCount = 0;


  /**
   * One-time setup: inflates the layout, builds the image options, finds the views, derives every
   * size from density, and creates the footer views and the field list.
   */
  @Override
  protected void initBackButton() {
    initPage(R.layout.lo_collection, "pCollection");
    requestClient = new ApiClient();
    listCallback.setContext(app.activity);

    // Both cover option sets load at exact scale with memory and disk caching and round the
    // corners by 4dp.
    coverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
      .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(app.displayMetrics.density * 4)))
      .build();
    smallCoverOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
      .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(app.displayMetrics.density * 4)))
      .build();
    // With animation disabled, the banners reuse the plain rounded options. Otherwise they use
    // CoverFadeListener with 200 and the same 4dp radius.
    if (app.settings.prefs.disableAnimation) {
      bannerOptions = coverOptions;
      bannerSmallOptions = smallCoverOptions;
    } else {
      bannerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
        .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 4)))
        .build();
      bannerSmallOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
        .displayer(new CoverFadeListener(200, (int) (app.displayMetrics.density * 4)))
        .build();
    }

    super.initBackButton();
    listContainer = (LinearLayout)root.findViewById(R.id.EmojiListLayout);
    scrollView = (kScrollView)root.findViewById(R.id.emojiScroll);
    refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.refreshLayout);
    refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.comment_background));
    refreshLayout.setOnRefreshListener(new CollectionRefreshListener(this));
    // Spacing in dp is converted to pixels. At density 2, sidePadding is 30px and sectionGap is
    // 40px.
    sidePadding = (int)(app.displayMetrics.density * 15);
    sectionGap = (int)(app.displayMetrics.density * 20);
    itemGap = (int)(app.displayMetrics.density * 12);
    smallGap = (int)(app.displayMetrics.density * 3);
    titleGap = (int)(app.displayMetrics.density * 7);
    thumbMargin = (int)(app.displayMetrics.density * 4);

    // Tile width is the screen width minus side padding, 21dp and 24dp, split in three and scaled
    // to 80%. For example, at 1080px and density 2: 1080-30-42-48 = 960, /3 = 320, *0.8 = 256, so
    // the height is 384.
    itemWidth = app.displayMetrics.widthPixels - sidePadding - (int)(app.displayMetrics.density * 21) - (int)(app.displayMetrics.density * 24);
    itemWidth = (int)(itemWidth / 3.0f);
    itemWidth = (int)(itemWidth * 0.8f);
    itemHeight = (int)(itemWidth * 1.5f);

    // Banner area is the full width minus both paddings, with height at 0.675 of that width. At
    // 1080px and density 2 this is 1020 by 688.
    contentWidth = app.displayMetrics.widthPixels - sidePadding - sidePadding;
    coverHeight = (int)(contentWidth * 0.675f);
    // Rows that fit on one screen, plus two, given to the carousel. For example, a 1920px height
    // gives (1920-40-40-30)/728 = 2.49, ceil 3, so 5.
    rowsPerScreen = (int)(
      Math.ceil(
        (app.displayMetrics.heightPixels - sectionGap - sectionGap - sidePadding) / (float)(coverHeight + sectionGap)
      ) + 2.0d
    );

    // Shared by the loading and end footers: full width and 50dp high.
    footerParams = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      (int)(app.displayMetrics.density * 50)
    );
    footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 12);

    noMoreView = new TextView(app.activity);
    noMoreView.setGravity(Gravity.CENTER);
    noMoreView.setText(app.activity.getResources().getString(R.string.no_more_comments));
    noMoreView.setTextColor(-6315872);
    noMoreView.setTextSize(16.0f);

    loadingView = new TextView(app.activity);
    // 17 is Gravity.CENTER, matching noMoreView.
    loadingView.setGravity(17);
    loadingView.setText(app.activity.getResources().getString(R.string.is_loading));
    loadingView.setTextColor(-6315872);
    loadingView.setTextSize(16.0f);

    bannerItems = new ArrayList();
    pageHolders = new ArrayList();
    fieldsArray = new JSONArray();
    fieldsArray.put("id");
    fieldsArray.put("name");
    fieldsArray.put("author");
    fieldsArray.put("cover");
  }

  /**
   * Starts over from page 1. Old rows stay on screen until the reply reaches appendItems and
   * clears them. loading blocks scroll-triggered loads while this request is out.
   */
  final void reload() {
    loading = true;
    finished = false;
    footerTop = 0;
    sectionCount = 0;
    // Placeholders until the reply supplies nowPage and count.
    currentPage = totalPages = 1;
    try {
      requestParams = new JSONObject();
      // pageSize 10 matches the divisor in CollectionListCallback's page count.
      requestParams.put("needBook", 10);
      requestParams.put("page", 1);
      requestParams.put("pageSize", 10);
      requestParams.put("bookFields", fieldsArray);
      requestClient.requestByName("listCollections", requestParams.toString(), listCallback);
    } catch (Exception e) {
      // If the request can't be built, this toast also ends refresh and loading.
      listCallback.showToast(2131034376);
    }
  }

  /**
   * Requests the page after currentPage and shows the loading footer as the last child until the
   * reply comes. Ignored while a request is out or after the last page.
   */
  final void loadNextPage() {
    if (loading || finished) return;
    loading = true;
    try {
      // Removed first so the footer is never added twice.
      listContainer.removeView(loadingView);
    } catch (Exception e) {
    }
    footerParams.setMargins(0, footerTop, 0, 0);
    loadingView.setLayoutParams(footerParams);
    listContainer.addView(loadingView);
    try {
      requestParams = new JSONObject();
      requestParams.put("needBook", 10);
      // Right after a reload, currentPage is 1, so this asks for page 2.
      requestParams.put("page", Math.max(1, currentPage + 1));
      requestParams.put("pageSize", 10);
      requestParams.put("bookFields", fieldsArray);
      requestClient.requestByName("listCollections", requestParams.toString(), listCallback);
    } catch (Exception e) {
      listCallback.showToast(2131034376);
    }
  }

  /**
   * Called on every path of CollectionListCallback, success or failure, so the next load can run.
   */
  final void hideLoading() {
    try {
      listContainer.removeView(loadingView);
    } catch (Exception e) {
    }
    loading = false;
  }

  /**
   * finished blocks loadNextPage and the scroll listener until reload clears it.
   */
  private void showNoMore() {
    finished = true;
    try {
      listContainer.removeView(noMoreView);
    } catch (Exception e) {
    }
    footerParams.setMargins(0, footerTop, 0, 0);
    noMoreView.setLayoutParams(footerParams);
    listContainer.addView(noMoreView);
  }

  /**
   * Adds one row per collection to listContainer and registers its banner and tiles with the image
   * loaders. It always ends refresh and loading, and on the last page it adds the end footer.
   */
  void appendItems(JSONArray items) {
    JSONArray bookArray;
    JSONObject itemObject;
    JSONObject bookObject;
    RelativeLayout rowView;
    LinearLayout.LayoutParams layout;

    // currentPage is already the new page here. Page 1 means a reload, so everything from earlier
    // pages is released before the new rows are added.
    if (currentPage == 1) {
      bannerItems.clear();
      pageHolders.clear();
      if (bannerCarousel != null) {
        bannerCarousel.reset();
        bannerCarousel.detach();
        bannerCarousel = null;
      }
      if (sectionScroller != null) {
        sectionScroller.recycle();
        sectionScroller.clear();
        sectionScroller = null;
      }
      listContainer.removeAllViews();
    }
    int length = items.length();
    try {
      for (int i = 0; i < length; ++i) {
        itemObject = items.getJSONObject(i);
        bookArray = itemObject.getJSONArray("books");
        int bookCount = bookArray.length();
        // For example, 10 books at 256px with 24px gaps gives 2800px.
        int totalItemWidth = (itemWidth + itemGap) * bookCount;
        ++sectionCount;

        rowView = (RelativeLayout)app.layoutInflater.inflate(R.layout.lo_collaction_item, listContainer, false);
        // Row ids run 1, 2, 3… across all pages. sectionCount also tags the banner DisplayOptions,
        // and reload resets it.
        rowView.setId(sectionCount);
        // Row height equals coverHeight, while sectionScroller is told that each row takes
        // coverHeight + sectionGap.
        layout = (LinearLayout.LayoutParams)rowView.getLayoutParams();
        layout.height = coverHeight;
        rowView.setLayoutParams(layout);

        View scrollViewWrapper = rowView.findViewById(R.id.scrollView);
        FrameLayout.LayoutParams wrapperLayout = (FrameLayout.LayoutParams)scrollViewWrapper.getLayoutParams();
        wrapperLayout.height = itemHeight;
        scrollViewWrapper.setLayoutParams(wrapperLayout);

        // The spacer sets the width of the horizontal scroll. For example, 30 + 6 + 2800 = 2836px.
        View scrollSpacer = rowView.findViewById(R.id.emojiLayout);
        FrameLayout.LayoutParams spacerLayout = (FrameLayout.LayoutParams)scrollSpacer.getLayoutParams();
        spacerLayout.width = sidePadding + smallGap + totalItemWidth;
        scrollSpacer.setLayoutParams(spacerLayout);

        TextView sectionNameView = (TextView)rowView.findViewById(R.id.itemNum);
        sectionNameView.setText(itemObject.getString("name"));

        // CollectionHeaderClickListener reads these back: text is the name and count is the
        // collection id.
        TextView sectionHeaderView = (TextView)rowView.findViewById(R.id.topBar);
        sectionHeaderView.setTag(R.id.text, itemObject.getString("name"));
        sectionHeaderView.setTag(R.id.count, itemObject.getString("id"));
        sectionHeaderView.setOnClickListener(headerClickListener);

        LinearLayout bookContainer = (LinearLayout)rowView.findViewById(R.id.EmojiListLayout);
        ArrayList bookImageList = new ArrayList();
        for (int k = 0; k < bookCount; ++k) {
          bookObject = bookArray.getJSONObject(k);

          // Left offset of tile k in the strip, given to its DisplayOptions below. For example, k
          // = 2 gives 2 * 280 = 560.
          final int itemLeft = k * (itemWidth + itemGap);
          LinearLayout itemLayout = new LinearLayout(app.activity);
          itemLayout.setOrientation(LinearLayout.VERTICAL);

          LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
          itemParams.setMargins(0, 0, itemGap, 0);
          itemLayout.setLayoutParams(itemParams);

          final String imageUrl = bookObject.getString("cover");
          final String thumbnailUrl = "https://images.example/v1/image/jump?X-DEVICE=1&path=" + imageUrl + "&type=book&size=min250";

          // CollectionBookClickListener passes these tags to BookDetailPage: id, author, thumbnail
          // URL, an empty image and the title.
          itemLayout.setTag(R.id.count, Integer.valueOf(bookObject.getInt("id")));
          itemLayout.setTag(R.id.name, bookObject.getString("author"));
          itemLayout.setTag(R.id.thumbnail, thumbnailUrl);
          itemLayout.setTag(R.id.image, "");
          itemLayout.setTag(R.id.text, bookObject.getString("name"));
          itemLayout.setClickable(true);
          itemLayout.setOnClickListener(bookClickListener);
          itemLayout.setOnTouchListener(bookTouchListener);

          // An empty view that reserves the cover area; the image is supplied through the
          // DisplayOptions below.
          View coverView = new View(app.activity);
          coverView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
          itemLayout.addView(coverView);

          TextView titleView = new TextView(app.activity);
          LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          titleParams.setMargins(0, titleGap, 0, 0);
          titleView.setLayoutParams(titleParams);
          titleView.setTextSize(13.0f);
          titleView.setTextColor(ContextCompat.getColor(app.activity, R.color.default_accent));
          titleView.setMaxLines(2);
          titleView.setEllipsize(TextUtils.TruncateAt.END);
          titleView.setText(bookObject.getString("name"));
          titleView.setLineSpacing(0.0f, 1.2f);
          itemLayout.addView(titleView);
          bookContainer.addView(itemLayout);

          // One entry per tile, collected into this row's holder for sectionScroller, with memory
          // caching turned off.
          DisplayOptions bookImage = new DisplayOptions(itemLeft, 0, itemWidth, itemHeight, thumbnailUrl, 0);
          bookImage.stubImageRes = R.drawable.default_image;
          bookImage.aspectRatio = thumbMargin;
          bookImage.setCacheInMemory(false);
          bookImage.setConsiderExif(false);
          bookImageList.add(bookImage);
        }

        /** 添加行到列表布局 **/
        listContainer.addView(rowView);

        /** 添加分类图片到列表 **/
        DisplayOptions sectionBackOptions = new DisplayOptions(0, 0, contentWidth, coverHeight, "", sectionCount);
        String sectionCoverUrl = itemObject.getString("img");
        if (sectionCoverUrl.equals("")) {
          sectionBackOptions.url = "drawable://2130968763";
        } else {
          sectionBackOptions.url =
            "https://images.example/v1/image/jump?X-DEVICE=1&path=" + sectionCoverUrl + "&type=recommend&size=min700";
        }
        sectionBackOptions.childIndex = 0;
        sectionBackOptions.parent = sectionCount;
        sectionBackOptions.setConsiderExif(false);
        sectionBackOptions.setCacheInMemory(false);
        bannerItems.add(sectionBackOptions);

        /** 添加分类数值到列表 **/
        EmojiPageHolder pageItem = new EmojiPageHolder();
        // Carries the row's tile width, content width, small image options, strip container,
        // horizontal scroll view and tile list to sectionScroller.
        pageItem.currentPage = itemWidth;
        pageItem.pageWidth = 1;
        pageItem.pageCount = contentWidth;
        pageItem.iconNormal = bannerSmallOptions;
        pageItem.iconPressed = smallCoverOptions;
        pageItem.container = (RelativeLayout)rowView.findViewById(R.id.scrollView);
        pageItem.scrollView = (kHorizontalScrollView)rowView.findViewById(R.id.emojiScroll);
        pageItem.pages = bookImageList;
        pageHolders.add(pageItem);
      } // end for(...)

      /** 初始化轮播布局 **/
      if (bannerCarousel == null) {
        // Built only on the first batch after a reset. Later batches only grow bannerItems, and
        // refreshChildCount runs for every batch.
        bannerCarousel = new LazyImageGrid(
          bannerItems, listContainer, null,
          rowsPerScreen, bannerOptions, coverOptions
        );
        bannerCarousel.setScrollView(scrollView);
      }

      bannerCarousel.refreshChildCount();

      /** 初始化缩略图列表 **/
      if (sectionScroller == null) {
        // Rows step by coverHeight + sectionGap, and the last argument is the screen height minus
        // 55dp. Paging by scroll starts only once this has attached scrollListener.
        sectionScroller = new RecycledImageList(
          pageHolders, scrollView, coverHeight + sectionGap,
          1, (int)(app.displayMetrics.heightPixels - app.displayMetrics.density * 55f)
        );
        sectionScroller.setScrollListener(scrollListener);
      }
    } catch (Exception e) {}
    // Runs even if a JSON error stopped the loop part way. Rows built so far stay, and loading
    // still ends.
    refreshLayout.setRefreshing(false);
    hideLoading();
    // For example, nowPage 3 of 3 adds the end footer and sets finished.
    if (currentPage == totalPages) showNoMore();
  }

  @Override
  public void pushPage() {
    super.pushPage();
  }

  /**
   * Resets the carousel and recycles the strips but keeps both objects for onCovered.
   */
  @Override
  public void onHidden() {
    if (bannerCarousel != null) {
      bannerCarousel.reset();
    }
    if (sectionScroller != null) {
      sectionScroller.recycle();
    }
  }

  /**
   * Detaches and clears both but keeps the references. The next trackPageStart reloads, and the
   * page-1 reply releases them again.
   */
  @Override
  public void trackPageEnd() {
    if (bannerCarousel != null) {
      bannerCarousel.reset();
      bannerCarousel.detach();
    }
    if (sectionScroller != null) {
      sectionScroller.recycle();
      sectionScroller.clear();
    }
    super.trackPageEnd();
  }

  /**
   * Shows the spinner while pushing; the first reply turns it off.
   */
  @Override
  public void onPushing() {
    refreshLayout.setRefreshing(true);
  }

  /**
   * Each start reloads from page 1.
   */
  @Override
  public void trackPageStart() {
    reload();
    super.trackPageStart();
  }

  /**
   * Schedules a carousel layout and a strip update when these exist.
   */
  @Override
  public void onCovered() {
    if (bannerCarousel != null) {
      bannerCarousel.scheduleInitialLayout();
    }
    if (sectionScroller != null) {
      sectionScroller.postUpdate();
    }
  }

  @Override
  public void fireCallback() {}

}
