/*
 * Hosts the four-tab home screen: a ViewPager holding pre-built bookshelf, main, search and
 * profile views at indexes 0 to 3, tab icons that switch it, a profile badge and an overlay.
 * initBackButton builds all of it and has to run before anything else, which pushPage ensures
 * while root is still null. Lifecycle callbacks refresh the visible tab at once and set a pending
 * flag for some of the others, which MainPageChangeListener consumes when that tab is next
 * selected. The index order is shared with the adapter, the page change listener, the tab
 * listeners and pageNames, so they must change together.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Page;

import org.json.JSONObject;

public class MainPage extends Page {
  ImageView bookshelfIcon;
  ImageView mainIcon;
  ImageView searchIcon;
  ImageView myIcon;
  private View overlayView;
  private RelativeLayout myTab;
  private View myBadge;
  private LinearLayout wrapper2;
  private LinearLayout.LayoutParams wrapperParams2;
  private View spacerView;
  private PagerAdapter adapter;
  public ViewPager viewPager;
  /**
   * Index of the last selected tab, read by the page change listener to end the previous analytics
   * page; it starts at 1 to match the initial setCurrentItem(1, false).
   */
  int currentIndex = 1;
  public HomePageView homePageView;
  public FavoritePage bookshelfPage;
  public ProfilePage myPage;
  public SearchPage searchPage;
  View[] pages;
  String[] pageNames;
  /**
   * These flags mark a refresh deferred while its tab was off screen; the page change listener
   * runs the refresh and clears the flag when that tab is selected.
   */
  boolean pendingMyRefresh = false;
  boolean pendingSearchRefresh = false;
  boolean pendingMainRefresh = false;
  boolean pendingBookshelfRefresh = false;

  public MainPage() {
    // The adapter only keeps this reference and reads pages when the pager asks, so pages must be
    // filled before setAdapter is called.
    this.adapter = new MainPagerAdapter(this);
  }

  @Override
  protected void initBackButton() {
    super.initPage(R.layout.keiko__main, "pHome", false);
    this.viewPager = (ViewPager) this.root.findViewById(R.id.keiko__pager);
    this.pages = new View[4];
    this.pages[0] = this.app.layoutInflater.inflate(R.layout.keiko__favoritepage, this.viewPager, false);
    // Pad the page below the status bar
    if (this.app.statusBarOverlap) {
      // The inflated page goes under a status-bar-high spacer in a vertical wrapper, and the
      // wrapper replaces it in the array, so both the pager and FavoritePage receive the wrapper.
      wrapper2 = new LinearLayout(this.app.activity);
      wrapper2.setOrientation(LinearLayout.VERTICAL);
      spacerView = new View(this.app.activity);
      wrapperParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, app.getStatusBarHeight());
      spacerView.setLayoutParams(wrapperParams2);
      spacerView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.keiko__deep_grey));
      wrapper2.addView(spacerView);
      wrapper2.addView(pages[0]);
      pages[0] = wrapper2;
    }
    this.pages[1] = this.app.layoutInflater.inflate(R.layout.keiko__mainpage, this.viewPager, false);
    this.pages[2] = this.app.layoutInflater.inflate(R.layout.keiko__searchpage, this.viewPager, false);
    // The search page gets the same wrapper; the main and profile pages stay unpadded.
    if (this.app.statusBarOverlap) {
      wrapper2 = new LinearLayout(this.app.activity);
      wrapper2.setOrientation(LinearLayout.VERTICAL);
      spacerView = new View(this.app.activity);
      wrapperParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, app.getStatusBarHeight());
      spacerView.setLayoutParams(wrapperParams2);
      spacerView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.keiko__deep_grey));
      wrapper2.addView(spacerView);
      wrapper2.addView(pages[2]);
      pages[2] = wrapper2;
    }
    this.pages[3] = this.app.layoutInflater.inflate(R.layout.keiko__mypage, this.viewPager, false);
    // Analytics page names, indexed the same way as pages.
    this.pageNames = new String[]{"pBookshelf", "pMain", "pSearch", "pMy"};
    // getCount reads pages.length, so the adapter is attached only after all four slots are
    // filled.
    this.viewPager.setAdapter(adapter);
    this.viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
    this.overlayView = this.root.findViewById(R.id.keiko__mainpage_overlay);
    this.bookshelfPage = new FavoritePage(this.pages[0]);
    this.searchPage = new SearchPage(this.pages[2]);
    this.homePageView = new HomePageView(this.pages[1]);
    this.myPage = new ProfilePage(this.pages[3]);
    this.bookshelfIcon = (ImageView) this.root.findViewById(R.id.keiko__main_bookshelf_tab_img);
    this.bookshelfIcon.setOnClickListener(new BookshelfTabClickListener(this));
    this.mainIcon = (ImageView) this.root.findViewById(R.id.keiko__main_mainstage_tab_img);
    this.mainIcon.setOnClickListener(new MainTabClickListener(this));
    this.searchIcon = (ImageView) this.root.findViewById(R.id.keiko__main_search_tab_img);
    this.searchIcon.setOnClickListener(new SearchTabClickListener(this));
    this.myIcon = (ImageView) this.root.findViewById(R.id.keiko__main_my_tab_img);
    this.myTab = (RelativeLayout) this.root.findViewById(R.id.keiko__main_my_tab);
    this.myTab.setOnClickListener(new MyTabClickListener(this));
    this.myBadge = this.root.findViewById(R.id.keiko__main_my_badge);
    // The screen opens on the main tab rather than the bookshelf, without animation.
    this.viewPager.setCurrentItem(1, false);
  }

  /**
   * Shows the home data the splash screen already fetched: "flo" holds the JSON (empty when no
   * reply came in time) and "fls" its raw text.
   */
  public void loadData() {
    if (app.launchIntent == null) {
      return;
    }
    String home = app.launchIntent.getStringExtra("flo");
    if (home == null || home.length() == 0) {
      return;
    }
    // A malformed "flo" string throws here and is ignored, leaving the home view as it was.
    try {
      homePageView.onRawResponse(new JSONObject(home), app.launchIntent.getStringExtra("fls"));
    } catch (Exception e) {
    }
  }

  /**
   * Shows or hides the dot on the my tab.
   */
  public void setProfileBadge(boolean visible) {
    myBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setOverlayVisible(boolean z) {
    if (z) {
      this.overlayView.setVisibility(View.VISIBLE);
    } else {
      this.overlayView.setVisibility(View.GONE);
    }
  }

  @Override
  public void pushPage() {
    // root stays null until the first push, so the build step runs only once.
    if (root == null) {
      this.initBackButton();
    }
    this.attach();
  }

  @Override
  public void trackPageStart() {
    super.trackPageStart();
  }

  @Override
  public void onCovered() {
    super.onCovered();
    // The main and search tabs refresh now only if visible; otherwise their pending flag makes the
    // page change listener refresh them when selected.
    if (this.viewPager.getCurrentItem() == 1) {
      homePageView.reload();
    } else {
      pendingMainRefresh = true;
    }
    if (this.viewPager.getCurrentItem() == 2) {
      searchPage.startFlow();
    } else {
      pendingSearchRefresh = true;
    }
  }

  @Override
  public void onPushing() {
  }

  @Override
  public void onPopping() {
    // The profile page is hidden whichever tab is showing.
    myPage.onHide();
  }

  @Override
  public void fireCallback() {
    super.fireCallback();
    // Bookshelf and profile are refreshed here regardless of the current tab.
    bookshelfPage.refreshState();
    this.myPage.refreshData();
    this.myPage.onShow();
  }

  @Override
  public void onHidden() {
    super.onHidden();
    this.homePageView.pause();
    this.searchPage.stopFlow();
    this.bookshelfPage.onPause();
  }

  @Override
  public void onShown() {
    this.homePageView.stop();
  }

  @Override
  public void onUncovered() {
    myPage.onRefresh();
    this.homePageView.resume();
    // The bookshelf resumes now only if it is the current tab; otherwise the flag lets the page
    // change listener resume it on selection.
    if (this.viewPager.getCurrentItem() == 0) {
      bookshelfPage.onResume();
    } else {
      this.pendingBookshelfRefresh = true;
    }
  }
}
