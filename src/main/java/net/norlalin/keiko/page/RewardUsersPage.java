/*
 * Shows a paged list of users who gave rewards to one target, identified by bid, with each user's
 * nickname, reward total and a lazily loaded avatar. setRewardTarget starts the first request, and
 * RewardResponseHandler fills currentPage, totalPages, itemArray and users before calling
 * renderItems. renderItems appends rows and image descriptors and advances offsetY so the next
 * batch is placed below. ScrollWatcher calls loadNextPage near the bottom, while the loading and
 * ended flags allow one request at a time and stop after the last page. initBackButton has to run
 * before the other methods, because it creates the client, the views and the sizes they use.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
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

public class RewardUsersPage extends Page {

    /**
     * Set while a request is in flight; hideLoadingFooter clears it, both after a render and on
     * every failure path.
     */
    boolean loading = false;
    /**
     * Set once the last page has been rendered; reload clears it.
     */
    boolean ended = false;
    SwipeRefreshLayout refreshLayout;
    kScrollView scrollView;
    LinearLayout listContainer;
    private JSONObject requestBody;
    private LinearLayout.LayoutParams placeholderParams;
    private TextView loadingView;
    private TextView endView;
    /**
     * Built on the first render after a refresh, then released and set to null on the next page-1
     * render.
     */
    private LazyImageList waterfall = null;
    /**
     * Pixel height of all rows rendered so far, so that avatars in a new batch are placed below
     * the earlier ones; reload resets it.
     */
    private int offsetY = 0;
    private int itemHeight;
    private int horizontalPadding;
    private int avatarSize;
    private int dividerHeight;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions defaultAvatarOptions;
    private int topMargin;
    /**
     * Holds the image descriptors for every rendered row, in row order; it is passed to the
     * LazyImageList constructor and is cleared on page-1 renders.
     */
    private ArrayList itemViews;

    private
    BoundsListener scrollListener = new ScrollWatcher(this);
    private ApiClient api;
    private int bid;
    /**
     * Maps user id to that user's JSON object; each row looks up its item's uid here.
     */
    SparseArray users;
    private
    Callback itemSelectListener = new ItemSelectListener(this);
    private
    View.OnClickListener userClickListener = new UserClickListener(this);
    private JsonResponseHandler responseHandler = new RewardResponseHandler(this);
    TextView titleView;
    private RelativeLayout contentLayout;
    int currentPage;
    int totalPages;
    JSONArray itemArray;
    boolean pendingRefresh = false;
    String title;

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_franchise_notes, "pCall");
        api = new ApiClient();
        // 请求事件接收器，使用当前页面作为上下文
        responseHandler.setContext(app.activity);
        responseHandler.disableDecryption();
        // Rounded display with a 40 dp corner radius and no fade; it is also passed to
        // LazyImageList as the second options set.
        defaultAvatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (40 * app.displayMetrics.density))).build();
        // 初始化需要的图片加载选项，一共有两种
        if (!app.settings.prefs.disableAnimation) {
            // 默认渐隐模式
            avatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new CoverFadeListener(200, (int) (40 * app.displayMetrics.density))).build();
        } else {
            // 默认头像模式
            // 特殊的图片加载选项，禁用渐显
            avatarOptions = defaultAvatarOptions;
        }
        super.initBackButton();
        // 列表容器
        listContainer = (LinearLayout) root.findViewById(R.id.listContainer);
        contentLayout = (RelativeLayout) root.findViewById(R.id.contentLayout);
        titleView = (TextView) root.findViewById(R.id.rewardTitle);
        // 内容区域
        scrollView = (kScrollView) root.findViewById(R.id.page);

        // 初始化下拉刷新视图
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshLayout);
        // 设置下拉刷新进度条的颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.main_text));
        // 下拉刷新监听器
        refreshLayout.setOnRefreshListener(new RewardUsersRefreshListener(this));
        // 单个 item 的高度和边距等
        itemHeight = (int) (50 * app.displayMetrics.density);
        avatarSize = (int) (40 * app.displayMetrics.density);
        horizontalPadding = (int) (15 * app.displayMetrics.density);
        dividerHeight = (int) (0.5F * app.displayMetrics.density);
        // item 之间的留白 5 dp
        topMargin = (int) (5 * app.displayMetrics.density);
        // 列表容器一些可以预定义的参数
        placeholderParams = new LinearLayout.LayoutParams(-1, itemHeight);
        // 页面末尾
        endView = new TextView(app.activity);
        endView.setGravity(17);
        endView.setText(app.activity.getResources().getString(R.string.page_end));
        endView.setTextColor(-6315872);
        endView.setTextSize(16);
        endView.setLayoutParams(placeholderParams);
        // 加载更多
        loadingView = new TextView(app.activity);
        loadingView.setGravity(17);
        loadingView.setText(app.activity.getResources().getString(R.string.page_loading_more));
        loadingView.setTextColor(-6315872);
        loadingView.setTextSize(16);
        loadingView.setLayoutParams(placeholderParams);
        itemViews = new ArrayList();
        users = new SparseArray();
    }

    /**
     * Shows type and title in the header until the first response replaces it with the count-based
     * title, then requests page 1.
     */
    public void setRewardTarget(String type, String title, int bid) {
        this.title = title;
        this.titleView.setText(type + " " + title);
        this.bid = bid;
        reload();
    }

    /**
     * 重新初始化翻页信息
     */
    final void reload() {
        // The page-1 body is a literal string, while loadNextPage builds JSON; both send pageSize
        // 30. The list is only cleared later, when renderItems sees currentPage 1.
        loading = true;
        ended = false;
        offsetY = 0;
        currentPage = 1;
        totalPages = 1;
        api.requestByName("rewardUsers", "{\"pageSize\":" + 30 + ",\"page\":1,\"bid\":" + bid + "}", responseHandler);
    }

    final void loadNextPage() {
        // Lets only one request run at a time, and none after the last page.
        if (loading || ended) {
            return;
        }
        loading = true;
        try {
            // Removing the footer first means addView never gets a view that already has a parent,
            // and the footer always ends up below the rows.
            listContainer.removeView(loadingView);
        } catch (Exception ignored) {
        }
        listContainer.addView(loadingView);
        try {
            requestBody = new JSONObject();
            requestBody.put("bid", bid);
            // Asks for the page after the last one received; Math.max keeps it at 1 or more, e.g.
            // currentPage 0 or -1 after failures still gives page 1.
            requestBody.put("page", Math.max(1, currentPage + 1));
            requestBody.put("pageSize", 30);
            api.requestByName("rewardUsers", requestBody.toString(), responseHandler);
        } catch (Exception e) {
            // Goes through the handler's failure path, which also clears loading and removes the
            // footer.
            responseHandler.showToast(R.id.error_unknown);
        }
    }

    final void hideLoadingFooter() {
        try {
            listContainer.removeView(loadingView);
        } catch (Exception ignored) {
        }
        // Clearing loading here lets ScrollWatcher trigger loadNextPage again.
        loading = false;
    }

    private void showEndFooter() {
        // Setting ended stops ScrollWatcher and loadNextPage for good until the next reload.
        ended = true;
        try {
            listContainer.removeView(endView);
        } catch (Exception ignored) {
        }
        listContainer.addView(endView);
    }

    final void renderItems() {
        // 是刷新？
        if (currentPage == 1) {
            itemViews.clear();

            // 先掐掉原来的 item 列表与 bitmap
            if (waterfall != null) {
                waterfall.recycle();
                waterfall.clear();
                waterfall = null;
            }
            listContainer.removeAllViews();

            // 置顶的横线
            View divider = new View(app.activity);
            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, dividerHeight));
            divider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.divider));
            listContainer.addView(divider);
        }

        // 获取新的 item 的数量，后面循环要用，不要重复调用
        int total = itemArray.length();

        // 遍历渲染出每一个 item
        int yy = offsetY;

        // Any JSON error, or a uid missing from users, ends this loop early; the offsetY, spinner
        // and footer updates after the try still run.
        try {
            JSONObject item = null;

            for (int i = 0; i < total; i++) {
                item = itemArray.getJSONObject(i);
                JSONObject user = (JSONObject) users.get(item.getInt("uid"));
                String thumb = "https://api.example/v1/image/jump?X-DEVICE=1&path=" + user.getString("avatar") + "&type=avatar&size=min80";
                // 留白 5 dp
                int y = yy + (itemHeight + dividerHeight) * i + dividerHeight + topMargin;
                // 创建一个新的 View ，用来包含昵称与赞赏数
                // 整个 view 要设置可点击与 id 值（id 值用来做响应事件的参数）
                LinearLayout itemView = new LinearLayout(app.activity);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, itemHeight));
                itemView.setOrientation(LinearLayout.HORIZONTAL);
                itemView.setClickable(true);
                itemView.setOnClickListener(userClickListener);
                itemView.setBackgroundResource(R.drawable.ripple);
                // The row's id is the user's uid and its tag holds the avatar URL;
                // UserClickListener reads both when the row is tapped.
                itemView.setId(item.getInt("uid"));
                itemView.setTag(R.id.wtf123, thumb);
                // 然后来设置主要文字
                TextView contentView = new TextView(app.activity);
                LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(-1, -1);
                tl.weight = 1;
                // 头像的宽度 + 间距
                contentView.setPadding(horizontalPadding + itemHeight, 0, horizontalPadding, 0);
                contentView.setLayoutParams(tl);
                contentView.setText(user.getString("nick"));
                contentView.setTextSize(14);
                contentView.setMaxLines(2);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                contentView.setGravity(Gravity.CENTER_VERTICAL);
                // The row whose user id equals app.settings.user.uid is drawn bold in the author
                // color, and every other row is reset to normal.
                if (app.settings.user.uid == user.getInt("id")) {
                    contentView.getPaint().setFakeBoldText(true);
                    contentView.setTextColor(ContextCompat.getColor(app.activity, R.color.item_author_1));
                } else {
                    contentView.getPaint().setFakeBoldText(false);
                    contentView.setTextColor(ContextCompat.getColor(app.activity, R.color.item_title));
                }
                itemView.addView(contentView);
                // 设置赞赏
                TextView timeView = new TextView(app.activity);
                LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(-2, itemHeight);
                timeView.setPadding(0, 0, horizontalPadding, 0);
                timeView.setLayoutParams(cl);
                // formatCount returns two strings, and the row shows them joined together.
                String[] r = app.webNavigator.formatCount(item.getInt("total"));
                timeView.setText(r[0] + r[1]);
                timeView.setTextSize(12);
                timeView.setMaxLines(2);
                timeView.setEllipsize(TextUtils.TruncateAt.END);
                timeView.setGravity(Gravity.CENTER_VERTICAL);
                timeView.setTextColor(ContextCompat.getColor(app.activity, R.color.item_author_1));
                itemView.addView(timeView);

                View divider = new View(app.activity);
                divider.setLayoutParams(new LinearLayout.LayoutParams(-1, dividerHeight));
                divider.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.divider));

                // 创建图片队列
                DisplayOptions displayOptions = new DisplayOptions(
                        horizontalPadding,
                        y,
                        avatarSize,
                        avatarSize,
                        thumb,
                        item.getInt("uid")
                );
                displayOptions.setConsiderExif(true);
                displayOptions.setCacheInMemory(true);
                // 加载时使用占位图片
                displayOptions.stubImageRes = R.color.split;
                // The descriptor and its row are appended in the same iteration, so itemViews
                // index i lines up with row i of this batch.
                itemViews.add(displayOptions);
                listContainer.addView(itemView);
                listContainer.addView(divider);
            }

            // Created only once per refresh; later batches just append to itemViews.
            if (waterfall == null) {
                // The row stride of 50.5 dp equals itemHeight plus the 0.5 dp divider; the height
                // argument is the screen height less 55 dp.
                waterfall = new LazyImageList(itemViews, contentLayout, scrollView, (int) (50.5F * app.displayMetrics.density), 1, (int) (app.displayMetrics.heightPixels - 55 * app.displayMetrics.density), avatarOptions, defaultAvatarOptions);
                // 延迟加载
                waterfall.setScrollListener(scrollListener);
                waterfall.setClickListener(itemSelectListener);
            }
        } catch (Exception ignored) {
        }

        // 增加 Y 轴偏移量，增加的是分隔条与卡片的高度
        offsetY += total * (itemHeight + dividerHeight);
        // 关闭进度条、清除加载更多文字
        refreshLayout.setRefreshing(false);
        hideLoadingFooter();

        // Only exact equality ends paging: with a total of 61, totalPages is 3, and rendering page
        // 3 sets ended.
        if (currentPage == totalPages) {
            showEndFooter();
        }
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void onHidden() {
        // Releases avatar images but keeps the list, unlike trackPageEnd, which also clears it.
        if (waterfall != null) {
            waterfall.recycle();
        }
    }

    @Override
    public void onPushing() {
        // The spinner stays on until renderItems or a failure path turns it off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void trackPageStart() {
        // Renders data that arrived while visibleState was not 1; posting runs the render after
        // this call returns.
        if (pendingRefresh) {
            root.post(new ReloadTask(this));
        }
        super.trackPageStart();
    }

    @Override
    public void onCovered() {
        if (waterfall != null) {
            waterfall.postUpdate();
        }
    }

    @Override
    public void fireCallback() {

    }

    @Override
    public void trackPageEnd() {
        // Releases and clears the image list, but keeps the reference, so it is not rebuilt until
        // the next page-1 render.
        if (waterfall != null) {
            waterfall.recycle();
            waterfall.clear();
        }
        super.trackPageEnd();
    }
}
