/*
 * Shows the user's notices in two swipeable tabs, each a scrolling list with pull-to-refresh and
 * paging of 20 items per "myNotice" request (type 3 for the first tab, type 0 for the second).
 * Listener classes forward refresh, scroll and click events here, and the two callbacks store each
 * reply and call bindList, or set pendingTab so trackPageStart binds it later. Per tab, the
 * loading flag blocks overlapping requests and the loading-more flag marks that the last page is
 * shown. Opening the page reloads the first tab; the second loads when first selected.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kScrollView;
import net.norlalin.keiko.display.DateFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/*************************************************************************************
 * 通知
 **********************************************************************************/

public class NoticePage extends Page {
    //响应缓存
    JSONArray firstTabItems, secondTabItems;
    /**
     * Per-tab reply data written by the callbacks: ref maps "type_id" keys to referenced objects,
     * counter holds unread counts under "3" and "0".
     */
    JSONObject firstTabRef, secondTabRef, firstTabCounter, secondTabCounter;
    //选项卡
    View indicator;
    ViewPager viewPager;
    RelativeLayout.LayoutParams indicatorParams;
    /**
     * Both tab views are inflated once and kept here; the adapter adds and removes these same
     * instances, so list contents survive paging.
     */
    View[] pageViews;
    private TextView firstTabBadge, secondTabBadge;
    LinearLayout firstListContainer, secondListContainer;
    kScrollView firstScrollView, secondScrollView;
    private SwipeRefreshLayout firstRefreshLayout, secondRefreshLayout;
    private TextView firstEmptyView, secondEmptyView, firstFooterView, secondFooterView;
    //响应参数
    int tabWidth;
    private int tabHeight, itemPaddingH, itemPaddingV;
    /**
     * Current page and total page count per tab; page 1 makes bindList clear the list before
     * adding rows.
     */
    int firstTabPage, firstTabPageCount, secondTabPage, secondTabPageCount;
    /**
     * Shared by both tabs and rebuilt before each request.
     */
    private JSONObject requestParams;
    private ApiClient firstTabRequester, secondTabRequester;
    private BoundsListener firstScrollListener = new FirstScrollListener(this);
    private BoundsListener secondScrollListener = new SecondScrollListener(this);
    /**
     * Set while a request for that tab is in flight; finishLoading clears it.
     */
    boolean firstLoading = false, secondLoading = false;
    /**
     * Set by showFooter when the last page is shown; only startRefresh clears it.
     */
    boolean firstLoadingMore = false, secondLoadingMore = false;

    private View.OnClickListener itemClickListener = new NoticeDetailClickListener(this);
    private View.OnClickListener userClickListener = new NoticeItemClickListener(this);
    /**
     * Tab whose reply arrived while the page was not visible, or -1; trackPageStart binds it and
     * resets it to -1.
     */
    int pendingTab = -1;
    //响应程序
    private JsonResponseHandler firstTabCallback = new FirstTabCallback(this);
    private JsonResponseHandler secondTabCallback = new SecondTabCallback(this);

    @Override
    protected void initBackButton() {
        //设置标题
        initPage(R.layout.page_notice, "pMyNotify");
        //请求器
        firstTabRequester = new ApiClient();
        secondTabRequester = new ApiClient();
        // Callbacks get the activity as context before any request is sent.
        firstTabCallback.setContext(app.activity);
        secondTabCallback.setContext(app.activity);
        //绑定返回按钮
        super.initBackButton();
        //标签
        indicator = root.findViewById(R.id.notice_tab_indicator);
        indicatorParams = (android.widget.RelativeLayout.LayoutParams) indicator.getLayoutParams();
        root.findViewById(R.id.notice_first_tab).setOnClickListener(new NoticeFirstTabClickListener(this));
        root.findViewById(R.id.notice_second_tab).setOnClickListener(new NoticeSecondTabClickListener(this));
        firstTabBadge = root.findViewById(R.id.notice_first_tab_badge);
        secondTabBadge = root.findViewById(R.id.notice_second_tab_badge);
        //分页
        viewPager = root.findViewById(R.id.notice_pager);
        // Index 0 is the first tab and 1 the second; the adapter and the indicator offset use the
        // same order.
        pageViews = new View[2];
        pageViews[0] = app.layoutInflater.inflate(R.layout.page_notice_list, viewPager, false);
        pageViews[1] = app.layoutInflater.inflate(R.layout.page_notice_list_second, viewPager, false);
        firstListContainer = pageViews[0].findViewById(R.id.notice_list_container);
        secondListContainer = pageViews[1].findViewById(R.id.notice_list_container);
        firstScrollView = pageViews[0].findViewById(R.id.notice_scroll);
        // Scroll events drive paging through the tab's scroll listener.
        firstScrollView.setScrollListener(firstScrollListener);
        secondScrollView = pageViews[1].findViewById(R.id.notice_scroll);
        secondScrollView.setScrollListener(secondScrollListener);
        firstRefreshLayout = pageViews[0].findViewById(R.id.notice_refresh);
        secondRefreshLayout = pageViews[1].findViewById(R.id.notice_refresh);
        // Refresh spinners use the theme color.
        firstRefreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorTheme));
        firstRefreshLayout.setOnRefreshListener(new FirstRefreshListener(this));
        secondRefreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorTheme));
        secondRefreshLayout.setOnRefreshListener(new SecondRefreshListener(this));
        //分页适配器
        NoticePagerAdapter adapter = new NoticePagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The page change listener moves the indicator and loads the second tab on first
        // selection.
        viewPager.addOnPageChangeListener(new NoticePageChangeListener(this));
        //空空列表
        tabWidth = (int) (85 * app.displayMetrics.density);
        tabHeight = (int) (50 * app.displayMetrics.density);
        itemPaddingH = (int) (15 * app.displayMetrics.density);
        itemPaddingV = (int) (5 * app.displayMetrics.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
        // The empty view marks the end of a list and the footer view shows a loading line during
        // paging; each is created once and re-added as needed.
        firstEmptyView = new TextView(app.activity);
        firstEmptyView.setGravity(Gravity.CENTER);
        firstEmptyView.setText(app.activity.getResources().getString(R.string.msg_empty));
        firstEmptyView.setTextColor(0xFF9FA0A0);
        firstEmptyView.setTextSize(16);
        firstEmptyView.setLayoutParams(params);
        firstFooterView = new TextView(app.activity);
        firstFooterView.setGravity(Gravity.CENTER);
        firstFooterView.setText(app.activity.getResources().getString(R.string.msg_loading));
        firstFooterView.setTextColor(0xFF9FA0A0);
        firstFooterView.setTextSize(16);
        firstFooterView.setLayoutParams(params);
        secondEmptyView = new TextView(app.activity);
        secondEmptyView.setGravity(Gravity.CENTER);
        secondEmptyView.setText(app.activity.getResources().getString(R.string.msg_empty));
        secondEmptyView.setTextColor(0xFF9FA0A0);
        secondEmptyView.setTextSize(16);
        secondEmptyView.setLayoutParams(params1);
        secondFooterView = new TextView(app.activity);
        secondFooterView.setGravity(Gravity.CENTER);
        secondFooterView.setText(app.activity.getResources().getString(R.string.msg_loading));
        secondFooterView.setTextColor(0xFF9FA0A0);
        secondFooterView.setTextSize(16);
        secondFooterView.setLayoutParams(params1);
    }

    //第一个选项卡请求
    private void loadFirstTab() {
        // Shows the spinner and resets paging to page 1 of 1 until the reply sets the real count;
        // bindList stops the spinner.
        firstRefreshLayout.setRefreshing(true);
        firstTabPage = 1;
        firstTabPageCount = 1;
        firstLoading = true;
        try {
            requestParams = new JSONObject();
            requestParams.put("page", firstTabPage);
            requestParams.put("pageSize", 20);
            requestParams.put("display", 2);
            requestParams.put("type", 3);
            // The reply goes to firstTabCallback; an exception while building or sending is
            // reported through the same callback so the loading flag is cleared.
            firstTabRequester.requestByName("myNotice", requestParams.toString(), firstTabCallback);
        } catch (Exception e) {
            firstTabCallback.showToast(R.id.msg_request_error);
        }
    }

    //新通知请求
    final void loadSecondTab() {
        // Same as loadFirstTab for the second tab, with type 0.
        secondRefreshLayout.setRefreshing(true);
        secondTabPage = 1;
        secondTabPageCount = 1;
        secondLoading = true;
        try {
            requestParams = new JSONObject();
            requestParams.put("page", secondTabPage);
            requestParams.put("pageSize", 20);
            requestParams.put("display", 2);
            requestParams.put("type", 0);
            secondTabRequester.requestByName("myNotice", requestParams.toString(), secondTabCallback);
        } catch (Exception e) {
            secondTabCallback.showToast(R.id.msg_request_error);
        }
    }

    //刷新通知提示
    private void refreshBadges() {
        // Badges come from the stored unread counts, "3" for the first tab and "0" for the second;
        // optInt yields 0 for a missing key, which hides the badge.
        if (app.settings.user.notify.optInt("3") != 0) {
            firstTabBadge.setText(app.settings.user.notify.optInt("3") + "");
            firstTabBadge.setVisibility(View.VISIBLE);
        } else {
            firstTabBadge.setVisibility(View.GONE);
        }
        if (app.settings.user.notify.optInt("0") != 0) {
            secondTabBadge.setText(app.settings.user.notify.optInt("0") + "");
            secondTabBadge.setVisibility(View.VISIBLE);
        } else {
            secondTabBadge.setVisibility(View.GONE);
        }
    }

    //开始刷新
    final void startRefresh(int tab) {
        // Clearing loadingMore re-enables paging after the list end was reached; page 1 makes
        // bindList replace the old rows.
        if (tab == 0) {
            firstLoading = true;
            firstLoadingMore = false;
            firstTabPage = 1;
            firstTabPageCount = 1;
            loadFirstTab();
        } else if (tab == 1) {
            secondLoading = true;
            secondLoadingMore = false;
            secondTabPage = 1;
            secondTabPageCount = 1;
            loadSecondTab();
        }
    }

    //加载更多
    final void loadMore(int tab) {
        // Returns without a request while that tab is loading or already at its last page;
        // otherwise the loading flag is raised before the request.
        if (tab == 0) {
            if (firstLoading || firstLoadingMore) {
                return;
            } else {
                firstLoading = true;
            }
        } else if (tab == 1) {
            if (secondLoading || secondLoadingMore) {
                return;
            } else {
                secondLoading = true;
            }
        }
        if (tab == 0) {
            try {
                // Removing first keeps the footer from being added twice, since adding a view that
                // already has a parent throws.
                firstListContainer.removeView(firstFooterView);
            } catch (Exception ignored) {
            }
            firstListContainer.addView(firstFooterView);
            try {
                requestParams = new JSONObject();
                // Asks for the page after the last one received, never below 1, e.g. page 2
                // received asks for page 3.
                requestParams.put("page", Math.max(1, firstTabPage + 1));
                requestParams.put("pageSize", 20);
                requestParams.put("display", 2);
                requestParams.put("type", 3);
                firstTabRequester.requestByName("myNotice", requestParams.toString(), firstTabCallback);
            } catch (Exception e) {
                firstTabCallback.showToast(R.id.msg_request_error);
            }
        } else if (tab == 1) {
            try {
                secondListContainer.removeView(secondFooterView);
            } catch (Exception ignored) {
            }
            secondListContainer.addView(secondFooterView);
            try {
                requestParams = new JSONObject();
                requestParams.put("page", Math.max(1, secondTabPage + 1));
                requestParams.put("pageSize", 20);
                requestParams.put("display", 2);
                requestParams.put("type", 0);
                secondTabRequester.requestByName("myNotice", requestParams.toString(), secondTabCallback);
            } catch (Exception e) {
                secondTabCallback.showToast(R.id.msg_request_error);
            }
        }
    }

    //完成数据加载
    final void finishLoading(int tab) {
        // Called after binding and on every failure path; removes the loading footer and allows
        // the next request.
        if (tab == 0) {
            try {
                firstListContainer.removeView(firstFooterView);
            } catch (Exception ignored) {
            }
            firstLoading = false;
        } else if (tab == 1) {
            try {
                secondListContainer.removeView(secondFooterView);
            } catch (Exception ignored) {
            }
            secondLoading = false;
        }
    }

    //显示空白页尾
    private void showFooter(int tab) {
        // Adds the end-of-list text and sets loadingMore so the scroll listener stops paging.
        if (tab == 0) {
            try {
                firstListContainer.removeView(firstEmptyView);
            } catch (Exception ignored) {
            }
            firstListContainer.addView(firstEmptyView);
            firstLoadingMore = true;
        } else if (tab == 1) {
            try {
                secondListContainer.removeView(secondEmptyView);
            } catch (Exception ignored) {
            }
            secondListContainer.addView(secondEmptyView);
            secondLoadingMore = true;
        }
    }

    //加载内容
    final void bindList(int tab) {
        int page, pageCount, count;
        LinearLayout layout;
        SwipeRefreshLayout refresh;
        JSONArray items;
        JSONObject ref;
        kScrollView scroll;
        // Any tab value other than 0 binds the second tab.
        if (tab == 0) {
            page = firstTabPage;
            pageCount = firstTabPageCount;
            layout = firstListContainer;
            scroll = firstScrollView;
            refresh = firstRefreshLayout;
            items = firstTabItems;
            ref = firstTabRef;
            //清空标签
            try {
                // The badge shows the count returned with this reply; a missing counter leaves the
                // badge as it was.
                if (firstTabCounter.getInt("3") == 0) {
                    firstTabBadge.setVisibility(View.GONE);
                } else {
                    firstTabBadge.setText(firstTabCounter.getInt("3") + "");
                    firstTabBadge.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
            }
            // Viewing the list resets the stored unread count for this tab.
            if (app.settings.user.notify.optInt("3") != 0) {
                app.settings.setNoticeCount("3", 0);
            }

        } else {
            page = secondTabPage;
            pageCount = secondTabPageCount;
            layout = secondListContainer;
            scroll = secondScrollView;
            refresh = secondRefreshLayout;
            items = secondTabItems;
            ref = secondTabRef;
            //清空标签
            try {
                if (secondTabCounter.getInt("0") == 0) {
                    secondTabBadge.setVisibility(View.GONE);
                } else {
                    secondTabBadge.setText(secondTabCounter.getInt("0") + "");
                    secondTabBadge.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
            }
            if (app.settings.user.notify.optInt("0") != 0) {
                app.settings.setNoticeCount("0", 0);
            }
        }
        //清空列表
        if (page == 1) {
            // Page 1 replaces the list and scrolls to the top; later pages append.
            layout.removeAllViews();
            scroll.scrollTo(0, 0);
        }
        //加载列表
        count = items.length();
        Long time, timeInterval;
        time = System.currentTimeMillis();
        try {
            JSONObject data;
            LinearLayout.LayoutParams lp;
            LinearLayout item;
            int sourceId, sourceType, postId;
            TextView msg, refUser;
            for (int i = 0; i < count; i++) {
                data = items.getJSONObject(i);
                sourceId = data.getInt("source_id");
                sourceType = data.getInt("source_type");
                postId = data.getInt("id");
                item = new LinearLayout(app.activity);
                // Top and bottom padding are twice the vertical unit; rows with a reference line
                // drop the bottom to one unit because that line has its own padding.
                item.setPadding(itemPaddingH, itemPaddingV + itemPaddingV, itemPaddingH, itemPaddingV + itemPaddingV);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setBackgroundResource(R.drawable.button_list);
                item.setClickable(true);
                item.setOnClickListener(itemClickListener);
                // The notice id becomes the row id read by NoticeDetailClickListener.
                item.setId(postId);
                //添加时间
                TextView date = new TextView(app.activity);
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, itemPaddingV);
                date.setLayoutParams(lp);
                date.setTextColor(ContextCompat.getColor(app.activity, R.color.colorWeak));
                date.setTextSize(12);
                date.setGravity(Gravity.CENTER_VERTICAL);
                // date is in seconds, so it is scaled to milliseconds before subtracting it from
                // the current time.
                timeInterval = time - data.getLong("date") * 1000;
                // 604800000 ms is seven days; older notices show the full date and time, newer
                // ones a relative age.
                if (timeInterval > 604800000L) {
                    date.setText(DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss", data.getLong("date") * 1000L));
                } else {
                    // The age in seconds is split by the navigator; only indexes 1 to 3 are read.
                    int[] splitedTime = app.webNavigator.splitDuration(timeInterval.floatValue() / 1000);
                    // The first non-zero of indexes 1, 2 and 3 wins, labelled as days, hours or
                    // minutes. All zero shows the "now" text.
                    if (splitedTime[1] != 0) {
                        //天
                        date.setText(splitedTime[1] + app.activity.getString(R.string.time_day));
                    } else {
                        if (splitedTime[2] != 0) {
                            //小时
                            date.setText(splitedTime[2] + app.activity.getString(R.string.time_hour));
                        } else {
                            if (splitedTime[3] != 0) {
                                //分钟

                                date.setText(splitedTime[3] + app.activity.getString(R.string.time_minute));
                            } else {
                                date.setText(app.activity.getString(R.string.time_now));
                            }
                        }
                    }
                }
                item.addView(date);
                //添加正文
                msg = new TextView(app.activity);
                msg.setTextColor(ContextCompat.getColor(app.activity, R.color.colorText));
                msg.setTextSize(14);
                msg.setLinkTextColor(ContextCompat.getColor(app.activity, R.color.colorLink));
                msg.setLineSpacing(1, 1.2f);
                // The message is converted to HTML by the navigator and shown as styled text,
                // capped at five lines with an ellipsis.
                msg.setText(Html.fromHtml(app.webNavigator.toHtml(data.getString("message"))));
                msg.setMaxLines(5);
                msg.setEllipsize(TextUtils.TruncateAt.END);
                item.addView(msg);

                //添加回复用户
                if (ref.has(sourceType + "_" + sourceId) && !ref.isNull(sourceType + "_" + sourceId)) {
                    JSONObject refData = ref.getJSONObject(sourceType + "_" + sourceId);
                    refUser = new TextView(app.activity);
                    // These tags feed NoticeItemClickListener, which routes on type and id.
                    refUser.setTag(R.id.core_note_item_source_id, refData.getInt("id"));
                    refUser.setTag(R.id.core_note_item_source_type, refData.getInt("type"));
                    // The thread a single comment (type 5) belongs to.
                    refUser.setTag(R.id.core_note_item_source_name, data.optInt("parent"));
                    refUser.setPadding(0, itemPaddingV, 0, itemPaddingV);
                    refUser.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The reference line is capped at 40% of the screen width.
                    refUser.setMaxWidth((int) (app.displayMetrics.widthPixels * 0.4f));
                    refUser.setTextColor(ContextCompat.getColor(app.activity, R.color.colorLink));
                    refUser.setTextSize(12);
                    refUser.setGravity(Gravity.CENTER_VERTICAL);
                    // The name is shown with an @ prefix and also stored as the title tag used for
                    // web view titles.
                    refUser.setText("@" + refData.getString("name"));
                    refUser.setTag(R.id.core_note_item_title, refData.getString("name"));
                    refUser.setOnClickListener(userClickListener);
                    refUser.setClickable(true);
                    item.addView(refUser);

                    refUser.setTag(R.id.core_note_item_title, refData.getString("name"));
                    refUser.setTag(R.id.core_note_item_source_id, refData.getInt("id"));
                    item.setPadding(itemPaddingH, itemPaddingV + itemPaddingV, itemPaddingH, itemPaddingV);
                }
                // Each row is added after all its children, followed by a divider.
                layout.addView(item);

                //添加线
                View lineView = new View(app.activity);
                // The divider is half a dp tall, e.g. 1 px at density 2.
                lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5f * app.displayMetrics.density)));
                lineView.setBackgroundResource(R.color.colorLine);
                layout.addView(lineView);
            }
        } catch (Exception ignored) {
        }
        //刷新完成
        refresh.setRefreshing(false);
        //完成加载
        finishLoading(tab);
        //如果完成加载
        if (page == pageCount || pageCount == 0) {
            // Shown when this reply was the last page or the total was zero, e.g. page 3 of 3 or
            // an empty list.
            showFooter(tab);
        }
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void onPushing() {
        //提示新通知
        loadFirstTab();
        // Each push reloads the first tab from page 1, then refreshes badges from the stored
        // counts.
        refreshBadges();
    }

    @Override
    public void trackPageStart() {
        // Binds a reply that arrived while the page was hidden, then clears the slot so it binds
        // only once.
        if (pendingTab == 0) {
            bindList(0);
        } else if (pendingTab == 1) {
            bindList(1);
        }
        pendingTab = -1;
        super.trackPageStart();
    }

    @Override
    public void onCovered() {
    }

    @Override
    public void onHidden() {
    }
}
