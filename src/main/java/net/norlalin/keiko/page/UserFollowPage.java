/*
 * Shows a paged list of a user's followers or followees. setUser fills the title and calls reload,
 * which requests page 1; UserFollowResponseHandler stores the page number, page count and users
 * and calls renderUsers, which appends a row and divider per user and queues each avatar in a
 * LazyImageList drawn over the scroll view. Near the bottom UserFollowScrollListener calls
 * loadNextPage. The loading and finished flags, currentPage, lastPage and listOffset are shared
 * across these classes, and initBackButton must run before setUser because it creates the API
 * client, views and sizes.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageList;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFollowPage extends Page {
  /**
   * Page count from the last reply, total divided by 30 and rounded up; renderUsers shows the end
   * footer when currentPage reaches it.
   */
  int lastPage;
  /**
   * 1 means followers and any other value followees; it picks both the request name and the title
   * text.
   */
  int listType;
  private LinearLayout.LayoutParams itemParams;
  /**
   * Holds the top divider, each row with its divider, and the loading or end footer; rows take
   * their user id as view id.
   */
  LinearLayout listContainer;
  private int dividerHeight;
  private int itemHeight;
  private BoundsListener scrollListener = new UserFollowScrollListener(this);
  private TextView loadingView;
  private JSONObject requestBody;
  private int topPadding;
  private RelativeLayout rootLayout;
  private int horizontalPadding;
  private int avatarSize;
  kScrollView scrollView;
  /**
   * loading blocks a second request while one is pending, and finished blocks requests after the
   * last page. Only reload clears finished.
   */
  boolean loading = false;
  boolean finished = false;
  private TextView endView;
  /**
   * One DisplayOptions per rendered row in list order, handed to the LazyImageList and emptied
   * when page 1 is rendered.
   */
  private ArrayList entries;
  private DisplayImageOptions defaultImageOptions;
  private LazyImageList listHelper = null;
  /**
   * Pixel height of all rows and dividers added so far, so the next page's avatars are placed
   * below them.
   */
  private int listOffset = 0;
  private Callback clickHandler = new UserFollowClickDispatcher(this);
  private View.OnClickListener itemClickListener = new UserFollowItemClickListener(this);
  SwipeRefreshLayout refreshLayout;
  /**
   * Set when a reply arrives while the page is not visible; trackPageStart then posts a render.
   */
  boolean pendingRefresh = false;
  private ApiClient api;
  TextView titleView;
  private int userId;
  String userName;
  int currentPage;
  private DisplayImageOptions avatarOptions;
  /**
   * Users from the latest reply, set by the response handler just before renderUsers reads them.
   */
  JSONArray users;
  private JsonResponseHandler responseHandler = new UserFollowResponseHandler(this);

  @Override
  protected void initBackButton() {
    initPage(R.layout.keiko__userfollow, "pFollow");
    this.api = new ApiClient();
    this.responseHandler.setContext(this.app.activity);
    this.responseHandler.disableDecryption();
    this.defaultImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(this.app.displayMetrics.density * 40.0F))).build();
    // With animations disabled avatars use the plain rounded options; otherwise a fading displayer
    // with the same 40 dp value is used.
    if (this.app.settings.prefs.disableAnimation) {
      this.avatarOptions = this.defaultImageOptions;
    } else {
      this.avatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new CoverFadeListener(200, (int)(this.app.displayMetrics.density * 40.0F))).build();
    }
    super.initBackButton();
    this.listContainer = (LinearLayout) this.root.findViewById(R.id.keiko__userfollowContainer);
    this.rootLayout = (RelativeLayout) this.root.findViewById(R.id.keiko__userfollowRoot);
    this.titleView = (TextView) this.root.findViewById(R.id.keiko__userfollowTitle);
    this.scrollView = (kScrollView) this.root.findViewById(R.id.keiko__userfollowScrollView);
    this.refreshLayout = (SwipeRefreshLayout) this.root.findViewById(R.id.keiko__userfollowRefreshLayout);
    this.refreshLayout.setColorSchemeColors(ContextCompat.getColor(this.app.activity, R.color.keiko__light_green));
    this.refreshLayout.setOnRefreshListener(new UserFollowRefreshListener(this));
    // Sizes are dp times density; at density 2 a row is 100 px, an avatar 80 px, the side padding
    // 30 px, a divider 1 px and the top padding 10 px, which centres the 80 px avatar in the 100
    // px row.
    this.itemHeight = (int)(this.app.displayMetrics.density * 50.0F);
    this.avatarSize = (int)(this.app.displayMetrics.density * 40.0F);
    this.horizontalPadding = (int)(this.app.displayMetrics.density * 15.0F);
    this.dividerHeight = (int)(this.app.displayMetrics.density * 0.5F);
    this.topPadding = (int)(this.app.displayMetrics.density * 5.0F);
    // Shared by the end and loading footers so each takes one row's height.
    this.itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.itemHeight);
    this.endView = new TextView(this.app.activity);
    this.endView.setGravity(17);
    this.endView.setText(this.app.activity.getResources().getString(R.string.keiko__book_list_end));
    this.endView.setTextColor(-6315872);
    this.endView.setTextSize(16.0F);
    this.endView.setLayoutParams(this.itemParams);
    this.loadingView = new TextView(this.app.activity);
    this.loadingView.setGravity(17);
    this.loadingView.setText(this.app.activity.getResources().getString(R.string.keiko__book_list_loading));
    this.loadingView.setTextColor(-6315872);
    this.loadingView.setTextSize(16.0F);
    this.loadingView.setLayoutParams(this.itemParams);
    this.entries = new ArrayList();
  }

  /**
   * listType == 1 selects followers and anything else followees. The call ends by starting a fresh load
   * from page 1.
   */
  public void setUser(String userName, int userId, int listType) {
    this.userName = userName;
    this.userId = userId;
    this.listType = listType;
    if (listType == 1) {
      this.titleView.setText(userName + " " + this.app.activity.getString(R.string.defun));
    } else {
      this.titleView.setText(userName + " " + this.app.activity.getString(R.string.defollow));
    }
    reload();
  }

  // Resets paging state and requests the first page again.
  final void reload() {
    // loading is set before the request so the scroll listener cannot start a second one; the
    // reply overwrites currentPage and lastPage.
    this.loading = true;
    this.finished = false;
    this.listOffset = 0;
    this.currentPage = 1;
    this.lastPage = 1;
    if (this.listType == 1) {
      // The body is built as text here and as a JSONObject in loadNextPage; both use page size 30,
      // which the handler's page count also assumes.
      this.api.requestByName("userFollower", "{\"pageSize\":30,\"page\":1,\"uid\":" + this.userId + "}", this.responseHandler);
    } else {
      this.api.requestByName("userFollowee", "{\"pageSize\":30,\"page\":1,\"uid\":" + this.userId + "}", this.responseHandler);
    }
  }

  /**
   * Requests page currentPage + 1 unless a load is pending or the list is finished, moving the
   * loading footer to the bottom of the list while it waits.
   */
  final void loadNextPage() {
    if (!this.loading && !this.finished) {
      this.loading = true;
      try {
        // Removing first keeps a single footer at the end, since adding a view that still has a
        // parent throws IllegalStateException.
        this.listContainer.removeView(this.loadingView);
      } catch (Exception ignored) {
      }
      this.listContainer.addView(this.loadingView);
      try {
        this.requestBody = new JSONObject();
        this.requestBody.put("uid", this.userId);
        // The floor of 1 matters after a failed first request, where the handler drops currentPage
        // from 1 to 0 and this then asks for page 1 again.
        this.requestBody.put("page", Math.max(1, this.currentPage + 1));
        this.requestBody.put("pageSize", 30);
        if (this.listType == 1) {
          this.api.requestByName("userFollower", this.requestBody.toString(), this.responseHandler);
          return;
        } else {
          this.api.requestByName("userFollowee", this.requestBody.toString(), this.responseHandler);
          return;
        }
      } catch (Exception e) {
        // The handler's showToast override also clears loading and stops the spinner, so a later
        // scroll can retry.
        this.responseHandler.showToast(2131034376);
        return;
      }
    }
  }

  /**
   * Both success and failure replies reach this; without clearing loading, loadNextPage and the
   * scroll listener would never request again.
   */
  final void hideLoadingView() {
    try {
      this.listContainer.removeView(this.loadingView);
    } catch (Exception ignored) {
    }
    this.loading = false;
  }

  private void showEndView() {
    // Stops further loads until reload resets it.
    this.finished = true;
    try {
      this.listContainer.removeView(this.endView);
    } catch (Exception ignored) {
    }
    // Removed first so repeated calls leave a single end footer.
    this.listContainer.addView(this.endView);
  }

  /**
   * Page 1 wipes the old rows, entries and lazy list and starts with a top divider; later pages
   * append below the existing rows.
   */
  final void renderUsers() {
    if (this.currentPage == 1) {
      this.entries.clear();
      if (this.listHelper != null) {
        this.listHelper.recycle();
        this.listHelper.clear();
        this.listHelper = null;
      }
      this.listContainer.removeAllViews();
      View view = new View(this.app.activity);
      view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dividerHeight));
      view.setBackgroundColor(ContextCompat.getColor(this.app.activity, R.color.keiko__dark_divider));
      this.listContainer.addView(view);
    }
    int length = this.users.length();
    try {
      for (int i = 0; i < length; i++) {
        // At density 2 the third row of page 1, i = 2, puts its avatar at 0 + 10 + 1 + 2 * 101 =
        // 213 px.
        JSONObject jSONObject = this.users.getJSONObject(i);
        // Vertical position of this row's avatar inside the scroll content
        int avatarTop = this.listOffset + this.topPadding + this.dividerHeight + (i * (this.itemHeight + this.dividerHeight));
        LinearLayout linearLayout = new LinearLayout(this.app.activity);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.itemHeight));
        linearLayout.setOrientation(0);
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(this.itemClickListener);
        linearLayout.setBackgroundResource(R.drawable.keiko__list_selector_drawable);
        // The view id is the user id, which the click dispatcher looks up and the item listener
        // passes to the profile page.
        linearLayout.setId(jSONObject.getInt("id"));
        // The avatar address is kept as a tag for the item listener and reused as the image source
        // below.
        String str = this.app.settings.apiUrl + "v1/image/jump?X-DEVICE=1&path=" + jSONObject.getString("avatar") + "&type=avatar&size=min80";
        linearLayout.setTag(R.id.keiko__linkAddress, str);
        TextView textView = new TextView(this.app.activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0F;
        // Left padding of side padding plus one row height keeps the name clear of the avatar
        // placed at the side padding.
        textView.setPadding(this.horizontalPadding + this.itemHeight, 0, this.horizontalPadding, 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(jSONObject.getString("nick"));
        textView.setTextSize(14.0F);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The signed-in user's own row is shown bold in the primary color.
        if (this.app.settings.user.uid == jSONObject.getInt("id")) {
          textView.getPaint().setFakeBoldText(true);
          textView.setTextColor(ContextCompat.getColor(this.app.activity, R.color.keiko__primary_color));
        } else {
          textView.getPaint().setFakeBoldText(false);
          textView.setTextColor(ContextCompat.getColor(this.app.activity, R.color.keiko__title_dark));
        }
        linearLayout.addView(textView);
        View rowDivider = new View(this.app.activity);
        rowDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.dividerHeight));
        rowDivider.setBackgroundColor(ContextCompat.getColor(this.app.activity, R.color.keiko__dark_divider));
        DisplayOptions displayOptions = new DisplayOptions(this.horizontalPadding, avatarTop, this.avatarSize, this.avatarSize, str, jSONObject.getInt("id"));
        displayOptions.setConsiderExif(true);
        displayOptions.setCacheInMemory(true);
        displayOptions.stubImageRes = R.drawable.keiko__no_avatar;
        this.entries.add(displayOptions);
        this.listContainer.addView(linearLayout);
        this.listContainer.addView(rowDivider);
      }
      // Built only on the first render after a reset; later pages only add to entries. 50.5 dp is
      // one 50 dp row plus its 0.5 dp divider.
      if (this.listHelper == null) {
        this.listHelper = new LazyImageList(this.entries, this.rootLayout, this.scrollView, (int)(this.app.displayMetrics.density * 50.5F), 1, (int)(this.app.displayMetrics.heightPixels - this.app.displayMetrics.density * 55.0F), this.avatarOptions, this.defaultImageOptions);
        listHelper.setScrollListener(scrollListener);
        listHelper.setClickListener(clickHandler);
      }
    } catch (Exception ignored) {
    }
    // At density 2 a full page of 30 rows adds 30 * 101 = 3030 px.
    this.listOffset += length * (this.itemHeight + this.dividerHeight);
    this.refreshLayout.setRefreshing(false);
    hideLoadingView();
    // With 65 users lastPage is 3, so the end footer appears after page 3 renders and sets
    // finished.
    if (this.currentPage == this.lastPage) {
      showEndView();
    }
  }

  @Override
  public void pushPage() {
    super.pushPage();
  }

  /**
   * Only recycle is called while hidden; trackPageEnd also clears the lazy list.
   */
  @Override
  public void onHidden() {
    if (this.listHelper != null) {
      this.listHelper.recycle();
    }
  }

  @Override
  public void trackPageEnd() {
    if (this.listHelper != null) {
      this.listHelper.recycle();
      this.listHelper.clear();
    }
    super.trackPageEnd();
  }

  @Override
  public void onPushing() {
    // The spinner shows during the push until renderUsers or an error reply turns it off.
    this.refreshLayout.setRefreshing(true);
  }

  @Override
  public void trackPageStart() {
    // A reply that arrived while hidden is rendered through a task posted to the root view, so it
    // runs later on the UI thread.
    if (this.pendingRefresh) {
      this.root.post(new UserFollowRenderTask(this));
    }
    super.trackPageStart();
  }

  @Override
  public void onCovered() {
    if (this.listHelper != null) {
      this.listHelper.postUpdate();
    }
  }

  @Override
  public void fireCallback() {
  }
}
