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

/**
 * Four-tab pager in fixed order: 0 bookshelf, 1 main, 2 search, 3 my. pageNames uses the same
 * order for analytics.
 */
public class MainPage extends Page {
  ImageView bookshelfIcon;
  ImageView mainIcon;
  ImageView searchIcon;
  ImageView myIcon;
  private View overlayView;
  private RelativeLayout myTab;
  private LinearLayout wrapper2;
  private LinearLayout.LayoutParams wrapperParams2;
  private View spacerView;
  private PagerAdapter adapter;
  public ViewPager pager;
  /**
   * Starts at 1 to match the initial setCurrentItem(1). It names the page whose end is reported on
   * the next switch.
   */
  int currentIndex = 1;
  public HomePageView mainPage;
  public FavoritePage bookshelfPage;
  public ProfilePage myPage;
  public SearchPage searchPage;
  View[] pages;
  String[] pageNames;
  /**
   * The pending flags defer a tab's refresh until it is selected. MainPageChangeListener runs the
   * work and clears the flag.
   */
  boolean pendingMyRefresh = false;
  boolean pendingSearchRefresh = false;
  boolean pendingMainRefresh = false;
  boolean pendingBookshelfRefresh = false;

  public MainPage() {
    this.adapter = new MainPagerAdapter(this);
  }

  @Override
  protected void initBackButton() {
    super.initPage(R.layout.keiko__main, "pHome", false);
    this.pager = (ViewPager) this.root.findViewById(R.id.keiko__pager);
    this.pages = new View[4];
    // Inflated without attaching, because MainPagerAdapter adds and removes the views itself.
    this.pages[0] = this.app.inflater.inflate(R.layout.keiko__favoritepage, this.pager, false);
    // Pad the page below the status bar
    if (this.app.immersiveStatusBar) {
      wrapper2 = new LinearLayout(this.app.context);
      wrapper2.setOrientation(LinearLayout.VERTICAL);
      spacerView = new View(this.app.context);
      wrapperParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, app.getStatusBarHeight());
      spacerView.setLayoutParams(wrapperParams2);
      spacerView.setBackgroundColor(ContextCompat.getColor(app.context, R.color.keiko__deep_grey));
      wrapper2.addView(spacerView);
      wrapper2.addView(pages[0]);
      pages[0] = wrapper2;
    }
    this.pages[1] = this.app.inflater.inflate(R.layout.keiko__mainpage, this.pager, false);
    this.pages[2] = this.app.inflater.inflate(R.layout.keiko__searchpage, this.pager, false);
    // Only tabs 0 and 2 get the spacer. A wrapped tab's slot then holds the wrapper, which is what
    // FavoritePage and SearchPage receive.
    if (this.app.immersiveStatusBar) {
      wrapper2 = new LinearLayout(this.app.context);
      wrapper2.setOrientation(LinearLayout.VERTICAL);
      spacerView = new View(this.app.context);
      wrapperParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, app.getStatusBarHeight());
      spacerView.setLayoutParams(wrapperParams2);
      spacerView.setBackgroundColor(ContextCompat.getColor(app.context, R.color.keiko__deep_grey));
      wrapper2.addView(spacerView);
      wrapper2.addView(pages[2]);
      pages[2] = wrapper2;
    }
    this.pages[3] = this.app.inflater.inflate(R.layout.keiko__mypage, this.pager, false);
    this.pageNames = new String[]{"pBookshelf", "pMain", "pSearch", "pMy"};
    // The adapter reads pages, so the array must be filled first.
    this.pager.setAdapter(adapter);
    this.pager.addOnPageChangeListener(new MainPageChangeListener(this));
    this.overlayView = this.root.findViewById(R.id.keiko__mainpage_overlay);
    this.bookshelfPage = new FavoritePage(this.pages[0]);
    this.searchPage = new SearchPage(this.pages[2]);
    this.mainPage = new HomePageView(this.pages[1]);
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
    // Opens on the main tab without animation.
    this.pager.setCurrentItem(1, false);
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
    // Views are built only on the first push.
    if (root == null) {
      this.initBackButton();
    }
    this.attach();
  }

  @Override
  public void trackPageStart() {
    super.trackPageStart();
  }

  /**
   * Main and search refresh now only if their tab is current. Otherwise they are flagged for when
   * the tab is selected.
   */
  @Override
  public void onCovered() {
    super.onCovered();
    if (this.pager.getCurrentItem() == 1) {
      mainPage.reload();
    } else {
      pendingMainRefresh = true;
    }
    if (this.pager.getCurrentItem() == 2) {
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
    myPage.onHide();
  }

  @Override
  public void fireCallback() {
    super.fireCallback();
    bookshelfPage.refreshState();
    this.myPage.refreshData();
    this.myPage.onShow();
  }

  @Override
  public void onHidden() {
    super.onHidden();
    this.mainPage.pause();
    this.searchPage.stopFlow();
    this.bookshelfPage.onPause();
  }

  @Override
  public void onShown() {
    this.mainPage.stop();
  }

  /**
   * The bookshelf resumes now only if tab 0 is current. Otherwise it is deferred to selection.
   */
  @Override
  public void onUncovered() {
    myPage.onRefresh();
    this.mainPage.resume();
    if (this.pager.getCurrentItem() == 0) {
      bookshelfPage.onResume();
    } else {
      this.pendingBookshelfRefresh = true;
    }
  }
}
