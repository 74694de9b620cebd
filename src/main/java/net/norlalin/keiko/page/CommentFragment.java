/*
 * Shows a paged list of comments for one book and lets the user act on each comment and reply.
 * setBookInfo stores the book id and the two user ids that earn badges, then reload asks the
 * ApiClient for page 1; loadNextPage asks for the following page. renderComments reads
 * commentArray, currentPage and lastPage as already set when it runs, builds one row per comment,
 * and hands the avatar models to a LazyImageGrid. The loading and reachedEnd flags gate paging,
 * and two footer views show whether a page is loading or the list is finished. The listener and
 * callback objects built in the constructor receive this fragment and share its fields; views
 * exist only after initBackButton has run, so it must come before setBookInfo.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.DownloadCategory;
import net.norlalin.keiko.data.Highlight;
import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.display.DateFormatter;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BoundsListener;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LazyImageGrid;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论单页
 */
public class CommentFragment extends Page {
	// 视图标识
	private ImageView closeButton;
	private TextView titleView;			// 标题
	private TextView sendButton;
	LinearLayout listLayout;		// 评论列表
	LinearLayout extraLayout;
	
	// 评论列表
	SwipeRefreshLayout refreshLayout;
	ArrayList cachedItems;
	
	/**
	 * Book id sent as "id" in every page request.
	 */
	int bookId;
	int commentId;
	int sourceId;
	int replyId;
	/**
	 * Filled in initBackButton with a single entry under key 1.
	 */
	Map tabTitles;
	ArrayList selectedItems;

	/**
	 * Rebuilt for each request, so it holds only the last page request sent.
	 */
	JSONObject requestParams;
	/**
	 * Comments of the page being rendered; renderComments reads it directly, so it must be set
	 * before that method runs.
	 */
	JSONArray commentArray;
	/**
	 * A currentPage of 1 makes renderComments clear the list first, and when currentPage equals
	 * lastPage the end footer is shown.
	 */
	int currentPage;
	int lastPage;
	String subject;
	String style;
	/**
	 * Prefix joined to each medal icon path from the response.
	 */
	private final String baseUrl = "http://static.books.example";
	/**
	 * When true, each page request adds "review": 1.
	 */
	boolean reviewOnly = false;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions thumbnailOptions;
	private DisplayImageOptions avatarOptions;
	protected ImageLoader imageLoader;
	private ImageView topButton;
	String keyword;
	String author="";
	/** The reply list of the row being answered, and the name answered to. */
	LinearLayout rootLayout;
	String title;
	/**
	 * True from the moment a page request is sent until hideLoadMore runs; loadNextPage does
	 * nothing while it is set.
	 */
	boolean loading=false;
	/**
	 * Set by showNoMore and cleared only by reload; while set, loadNextPage sends nothing.
	 */
	boolean reachedEnd=false;
	/**
	 * Rows written by this user get the user_flag_author badge.
	 */
	int selectedUserId;
	/**
	 * Rows written by this user get the user_flag_artist badge.
	 */
	int pinnedUserId;
	ApiClient api;
	kScrollView scrollView;
	DefaultHandler cancelCallback;
	ItemSelectCallback loadCallback = new ToggleListener(this);
	DefaultHandler submitHandler = new ReplyCommentSubmitCallback(this);
	JsonResponseHandler errorHandler;
	JsonResponseHandler emptyHandler;
	JsonResponseHandler loginHandler;
	JsonResponseHandler replyHandler;
	JsonResponseHandler actionCallback;
	private JsonResponseHandler requestCallback;
	DefaultHandler menuHandler;
	DefaultHandler confirmHandler;
	DefaultHandler dialogHandler;
	DownloadCategory replyAction;
	DownloadCategory reportAction;
	DownloadCategory deleteAction;
	DownloadCategory toppedAction;
	DownloadCategory untoppedAction;
	private LinearLayout.LayoutParams headerParams;
	int pendingCount;
	/**
	 * Footer with the _loading text, kept at the bottom while a next page loads.
	 */
	private TextView loadMoreView;
	/**
	 * Footer with the _nomore text, shown once the last page is rendered.
	 */
	private TextView loadingView;
	/**
	 * These pixel sizes are set in initBackButton from display density and stay 0 until then.
	 */
	int actionWidth = 0;
	int spacing = 0;
	int tinySpacing = 0;
	private int padding;
	private int margin = 0;
	private int avatarSize;
	private int medalWidth;
	private int medalHeight;
	/**
	 * One DisplayOptions per rendered row, in row order; the LazyImageGrid is given this same
	 * list.
	 */
	private ArrayList commentItems;
	private LazyImageGrid listLoader=null;
	private Callback loadMoreListener;
	private View.OnClickListener layoutClickListener;
	View.OnLongClickListener itemLongClickListener;
	private View.OnClickListener itemClickListener;
	View.OnClickListener nameClickListener;
	private View.OnClickListener likeClickListener;
	/**
	 * Maps comment id to a Pair of author id and avatar address for each rendered row; it is
	 * replaced on every page-1 render.
	 */
	SparseArray itemModels;
	/**
	 * When set, trackPageStart re-renders from the current commentArray.
	 */
	boolean needReload = false;
	
	private BoundsListener scrollListener;
	
	/**
	 * Builds the listener and callback objects, each given this fragment so they can read and
	 * change its fields. No views exist yet, so nothing is attached here.
	 */
	public CommentFragment() {
		cancelCallback = new CommentSubmitCallback(this);
		scrollListener = new CommentScrollListener(this);
		errorHandler = new ReplyCreatedCallback(this);
		emptyHandler = new CommentCreatedCallback(this);
		loadMoreListener = new CommentUserClickListener(this);
		layoutClickListener = new CommentActionClickListener(this);
		itemLongClickListener = new CommentLongClickListener(this);
		menuHandler = new CommentMenuActionHandler(this);
		loginHandler = new CommentPostCallback(this);
		replyHandler = new CommentReportCallback(this);
		confirmHandler = new CommentDeleteAction(this);
		dialogHandler = new CommentReportAction(this);
		itemClickListener = new CommentReplyClickListener(this);
		nameClickListener = new CommentSubjectClickListener(this);
		likeClickListener = new LikeClickListener(this);
		actionCallback = new NoOpRequestCallback(this);
		requestCallback = new PageLoadCallback(this);
	}

	/**
	 * Sets up the page, its request handlers, image options, popup actions and views. The steps
	 * run in order: options and actions first, then the parent setup, and only then are views
	 * looked up from root and listeners attached.
	 */
	@Override
	protected void initBackButton() {
		// 初始化
		initPage(R.layout.page_comment, "pComment");
		// Both reload and loadNextPage send their requests through this client.
		api = new ApiClient();
		
		// 初始化加载请求处理对象
		requestCallback.setContext(app.activity);
		// The three load handlers get the activity as context and have decryption turned off; the
		// login and reply handlers only get the context.
		requestCallback.disableDecryption();
		errorHandler.setContext(app.activity);
		errorHandler.disableDecryption();
		emptyHandler.setContext(app.activity);
		emptyHandler.disableDecryption();
		
		loginHandler.setContext(app.activity);
		
		//其他初始化
		replyHandler.setContext(app.activity);
		imageLoader = ImageLoader.getInstance();
		commentItems = new ArrayList();
		// LinkedHashMap keeps the tab titles in insertion order.
		tabTitles = new LinkedHashMap();
		tabTitles.put(1, app.activity.getString(R.string.comment_view_review));
		selectedItems = new ArrayList();
		// Avatar images are cached on disk and in memory, scaled exactly, and rounded with a
		// corner radius equal to avatarSize (40 dp).
		avatarOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true) 
				.cacheInMemory(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)(40*app.displayMetrics.density)))
				.build();
		// With animations turned off, the thumbnail options are the avatar options themselves, so
		// no fade is applied. Otherwise a CoverFadeListener with 200 and the same radius is used.
		if(app.settings.prefs.disableAnimation) {  
			thumbnailOptions = avatarOptions;
		}
		else {
			thumbnailOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true) 
					.cacheInMemory(true)
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
					.displayer(new CoverFadeListener(200, (int)(40*app.displayMetrics.density)))
					.build();
		}
		// Used for medal icons: cached and scaled exactly, with no rounding.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true) 
				.cacheInMemory(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.build();
		
		// The five popup actions carry ids 1 to 5 plus an icon and a label; the topped and
		// untopped actions share an icon.
		replyAction = new DownloadCategory(1, R.drawable.popup_icon_reply, app.activity.getString(R.string.reply));
		deleteAction = new DownloadCategory(2, R.drawable.popup_icon_delete, app.activity.getString(R.string.delete_post));
		reportAction = new DownloadCategory(3, R.drawable.popup_icon_report, app.activity.getString(R.string.report));
		toppedAction = new DownloadCategory(4, R.drawable.popup_icon_top, app.activity.getString(R.string.comment_topped));
		untoppedAction = new DownloadCategory(5, R.drawable.popup_icon_top, app.activity.getString(R.string.comment_cancel_top));
		// Runs after the options and actions are ready and before any view is looked up from root.
		super.initBackButton();
		
		// 定义视图
		listLayout = (LinearLayout)root.findViewById(R.id.commentListLayout);
		titleView = (TextView)root.findViewById(R.id.titleView);
		sendButton = (TextView)root.findViewById(R.id.sendButton);
		// Listeners are attached here because these views only exist once the page layout is in
		// place.
		sendButton.setOnClickListener(new CommentSortClickListener(this));
		closeButton = (ImageView)root.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new ResetReplyClickListener(this));
		
		// 初始化下拉刷新事件
		scrollView = (kScrollView)root.findViewById(R.id.mainScrollView);
		refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.refreshLayout);
		// The pull-to-refresh spinner uses the primary color.
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorPrimary));
		refreshLayout.setOnRefreshListener(new CommentRefreshListener(this));
		
		topButton = (ImageView)root.findViewById(R.id.topButton);
		topButton.setOnClickListener(new CommentFilterClickListener(this));
		
		// 初始化设置
		actionWidth = (int)(50*app.displayMetrics.density);
		spacing = (int)(10*app.displayMetrics.density);
		padding = (int)(15*app.displayMetrics.density);
		tinySpacing = (int)(2*app.displayMetrics.density);
		margin = (int)(5*app.displayMetrics.density);
		avatarSize = (int)(40*app.displayMetrics.density);
		medalWidth = (int)(52*app.displayMetrics.density);
		medalHeight = (int)(18*app.displayMetrics.density);
		// Shared by both footer views: full width and actionWidth tall.
		headerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				actionWidth);
		// End-of-list footer, added by showNoMore.
		loadingView = new TextView(app.activity);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setText(app.activity.getResources().getString(R.string._nomore));
		loadingView.setTextColor(0xff9fa0a0);
		loadingView.setTextSize(16);
		loadingView.setLayoutParams(headerParams);
		
		// Loading footer, added by loadNextPage and removed by hideLoadMore.
		loadMoreView = new TextView(app.activity);
		loadMoreView.setGravity(Gravity.CENTER);
		loadMoreView.setText(app.activity.getResources().getString(R.string._loading));
		loadMoreView.setTextColor(0xff9fa0a0);
		loadMoreView.setTextSize(16);
		loadMoreView.setLayoutParams(headerParams);
		
		// Both collections start empty here, so trackPageEnd can clear itemModels even before the
		// first render.
		itemModels = new SparseArray();
		cachedItems = new ArrayList();
	}
	
	public void setBookInfo(
			String title, 
			String author, 
			int bookId,
			int selectedUserId,  
			int pinnedUserId) {
		this.author = author;
		titleView.setText(title + " @" + author);
		this.bookId = bookId;
		this.selectedUserId = selectedUserId;
		this.pinnedUserId = pinnedUserId;
		reload();
	}
	
	/**
	 * Starts over from page 1. It sets loading, clears reachedEnd, sets both currentPage and
	 * lastPage to 1, and then requests 20 comments. It does not check loading, so it can go out
	 * while another request is pending. If building or sending the request throws, a toast is
	 * shown and loading stays true, which keeps loadNextPage blocked until hideLoadMore runs.
	 */
	final void reload() { 
		loading = true;
		reachedEnd = false;
		currentPage = 1;
		lastPage = 1;
		try {
			requestParams = new JSONObject();
			requestParams.put("page", currentPage);
			requestParams.put("pageSize", 20);
			if(reviewOnly)
				requestParams.put("review", 1);
			requestParams.put("id", bookId);
			requestParams.put("sub", 3);
			requestParams.put("type", "book");
			api.requestByName("commentItems", requestParams.toString(), requestCallback);
		} catch(Exception e) {
			requestCallback.showToast(2131034376);
		}
	}
	
	/**
	 * Appends the loading footer and asks for page currentPage+1 with the same filters as reload;
	 * currentPage itself is not changed here. Math.max keeps the page at 1 or more, so currentPage
	 * 0 gives page 1 and currentPage 2 gives page 3.
	 */
	final void loadNextPage() {
		// Only one page request is in flight at a time, and none is sent once the last page has
		// been shown. hideLoadMore clears loading, and reload clears reachedEnd.
		if(loading||reachedEnd) return;
		loading = true;
		try {
			// Removing first keeps a single copy of the footer at the end of the list.
			listLayout.removeView(loadMoreView);
		} catch (Exception e) {}
		listLayout.addView(loadMoreView);
		try {
			requestParams = new JSONObject();
			requestParams.put("page", Math.max(1, currentPage+1));
			requestParams.put("pageSize", 20);
			if(reviewOnly)
				requestParams.put("review", 1);
			requestParams.put("id", bookId);
			requestParams.put("type", "book");
			requestParams.put("sub", 3);
			api.requestByName("commentItems", requestParams.toString(), requestCallback);
		} catch(Exception e) {
			requestCallback.showToast(2131034376);
		}
	}
	
	/**
	 * Clearing loading here is what lets the next loadNextPage through; renderComments calls this
	 * after every page.
	 */
	final void hideLoadMore() {
		try {
			listLayout.removeView(loadMoreView);
		} catch(Exception e) {}
		loading = false;
	}
	
	/**
	 * Marks the list finished and puts the end footer last, removing any earlier copy first so it
	 * appears only once.
	 */
	private void showNoMore() {
		reachedEnd = true;
		try {
			listLayout.removeView(loadingView);
		} catch(Exception e) {}
		listLayout.addView(loadingView);
	}
	
	/**
	 * Turns commentArray into rows appended to listLayout. On page 1 it first empties the list,
	 * the avatar models and the grid loader, and scrolls to the top, so a reload replaces the list
	 * rather than extending it. After the rows, it builds the LazyImageGrid if there is none, or
	 * else only refreshes its child count. It then stops the refresh spinner, removes the loading
	 * footer and, on the last page, adds the end footer.
	 */
	final void renderComments() {
		int itemCount = 0;
		if(currentPage==1) {
			commentItems.clear();
			// The old loader is reset, detached and dropped so that a new one is built below for
			// the fresh list.
			if(listLoader!=null) {
				listLoader.reset();
				listLoader.detach();
				listLoader = null;
			}
			listLayout.removeAllViews();
			scrollView.scrollTo(0, 0);
			itemModels = new SparseArray();
		}
		
		itemCount = commentArray.length();
		// One clock reading serves the whole page, so every row's age is measured from the same
		// moment.
		Long curTime = System.currentTimeMillis();
		// A JSON error stops the loop at that comment. Rows already added stay, and the steps
		// after the catch still run.
		try {
			for (int i=0; i<itemCount; i++) {
				JSONObject comment = commentArray.getJSONObject(i);
				int commentId = comment.getInt("id");
				JSONObject user = comment.getJSONObject("author");
				JSONObject replies = comment.getJSONObject("replies");
				// The avatar address is built from the author's avatar path; the same string goes
				// into itemModels and into the row's DisplayOptions.
				String avatarUrl = "https://images.books.example/v1/image/jump?X-DEVICE=1&path="
						+ user.getString("avatar") + "&type=avatar&size=min80";
				
				RelativeLayout listItem = new RelativeLayout(app.activity);
				listItem.setPadding(padding, padding, 0, 0);
				listItem.setBackgroundResource(R.drawable.setting_menu_bk);
				listItem.setClickable(true);
				listItem.setLongClickable(true);
				listItem.setOnLongClickListener(itemLongClickListener);
				// The row takes the comment id as its view id, and showTopped, hideTopped and
				// hideCommentView find rows by it. The tags store the author id, nick and reply
				// count for the row listeners.
				listItem.setId(commentId);
				listItem.setTag(2131034395, user.getInt("id"));
				listItem.setTag(2131034380, user.getString("nick"));
				int replyCount = replies.getInt("count");
				listItem.setTag(2131034381, replyCount);
				listItem.setOnClickListener(itemClickListener);
				
				// 用户列
				LinearLayout userColumn = new LinearLayout(app.activity);
				userColumn.setOrientation(LinearLayout.VERTICAL);
				userColumn.setLayoutParams(new RelativeLayout.LayoutParams(
						avatarSize, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// A top padding of avatarSize leaves an avatarSize gap above the badges, which
				// stack below it.
				userColumn.setPadding(0, avatarSize, 0, 0);
				// At most one of the flag values 1, 2 and 11 adds a badge. The author and pinned
				// checks below are separate, so a row can show up to three badges, each avatarSize
				// by padding.
				if(user.getInt("flag")==1) {
					ImageView flag = new ImageView(app.activity);
					LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(avatarSize, padding);
					flagParams.setMargins(0, margin, 0, 0);
					flag.setLayoutParams(flagParams);
					flag.setImageResource(R.drawable.user_flag_1);
					userColumn.addView(flag);
				}
				else if(user.getInt("flag")==2) {
					ImageView flag = new ImageView(app.activity);
					LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(avatarSize, padding);
					flagParams.setMargins(0, margin, 0, 0);
					flag.setLayoutParams(flagParams);
					flag.setImageResource(R.drawable.user_flag_2);
					userColumn.addView(flag);
				}
				else if(user.getInt("flag")==11) {
					ImageView flag = new ImageView(app.activity);
					LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(avatarSize, padding);
					flagParams.setMargins(0, margin, 0, 0);
					flag.setLayoutParams(flagParams);
					flag.setImageResource(R.drawable.user_flag_11);
					userColumn.addView(flag);
				}
				
				if(user.getInt("id") == selectedUserId) {
					ImageView flag = new ImageView(app.activity);
					LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(avatarSize, padding);
					flagParams.setMargins(0, margin, 0, 0);
					flag.setLayoutParams(flagParams);
					flag.setImageResource(R.drawable.user_flag_author);
					userColumn.addView(flag);
				}
				if(user.getInt("id") == pinnedUserId) {
					ImageView flag = new ImageView(app.activity);
					LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(avatarSize, padding);
					flagParams.setMargins(0, margin, 0, 0);
					flag.setLayoutParams(flagParams);
					flag.setImageResource(R.drawable.user_flag_artist);
					userColumn.addView(flag);
				}
				
				listItem.addView(userColumn);
				
				// 内容列
				LinearLayout contentColumn = new LinearLayout(app.activity);
				contentColumn.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A left margin of avatarSize+padding puts the content to the right of the user
				// column, which is 80+30 = 110 px at density 2.
				params1.setMargins(avatarSize+padding, 0, padding, margin);
				contentColumn.setLayoutParams(params1);
				
				// 标题行
				LinearLayout topLayout = new LinearLayout(app.activity);
				topLayout.setOrientation(LinearLayout.HORIZONTAL);
				topLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						padding+padding));
				
				TextView nickView = new TextView(app.activity);
				nickView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
				nickView.getPaint().setFakeBoldText(true); 
				// The viewer's own nick uses the editor blue; every other nick uses green.
				if(user.getInt("id")==app.settings.user.uid)
					nickView.setTextColor(ContextCompat.getColor(app.activity, R.color.kblue_editor));
				else
					nickView.setTextColor(ContextCompat.getColor(app.activity, R.color.kgreen));
				nickView.setTextSize(13);
				nickView.setIncludeFontPadding(false);
				nickView.setText(user.getString("nick"));
				topLayout.addView(nickView);
				
				ImageView medal = new ImageView(app.activity);
				// A medal is drawn only when the key exists and its value is not JSON null, whose
				// string form is "null".
				if(user.has("medal") && !user.getString("medal").equals("null")) {
					JSONObject medalObject = user.getJSONObject("medal");
					String iconUrl = medalObject.getString("icon");
					LinearLayout.LayoutParams medalParams = new LinearLayout.LayoutParams(medalWidth, medalHeight);
					medalParams.setMargins(margin, 0, 0, 0);
					medal.setLayoutParams(medalParams);
					
					imageLoader.displayImage(
							baseUrl+iconUrl,
							medal,
							imageOptions);
					topLayout.addView(medal);
				}
				contentColumn.addView(topLayout);
				
				// 评论内容
				kRichText moreView = new kRichText(app.activity);
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The top gap is spacing minus two tinySpacing, which is 20-4-4 = 12 px at density
				// 2.
				textParams.setMargins(0, spacing-tinySpacing-tinySpacing, 0, 0);
				moreView.setLayoutParams(textParams);
				moreView.setContent(
						comment.getString("content"), 
						ContextCompat.getColor(app.activity, R.color.textcolor_lighterblack), 
						13*app.displayMetrics.density, 
						app.displayMetrics.density);
				// The comment text is capped at 10 lines before enableClickToExpand is set.
				moreView.setMaxLines(10);
				moreView.enableClickToExpand();
				contentColumn.addView(moreView);
				
				// 时间列
				TextView timeView = new TextView(app.activity);
				LinearLayout.LayoutParams timeViewParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				timeViewParams.setMargins(0, spacing-tinySpacing-tinySpacing, 0, 0);
				timeView.setLayoutParams(timeViewParams);
				timeView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey_b));
				timeView.setTextSize(12);
				timeView.setIncludeFontPadding(false);
				// The date field is in seconds, so it is scaled to ms before subtracting. An age
				// over 7 days (604,800,000 ms) shows the full date and time.
				Long timeDiff = curTime-comment.getLong("date")*1000L;
				if(timeDiff>7*24*3600*1000) {
					timeView.setText(
							DateFormatter.formatDate("yyyy-MM-dd HH:mm:ss", comment.getLong("date")*1000L));
				}
				else {
					// Otherwise the age in seconds goes to splitDuration. The first nonzero of
					// elements 1, 2 and 3 picks the day, hour or minute string, and if all three
					// are 0 the seconds string is used.
					int[] timeUnits = app.webNavigator.splitDuration(timeDiff/1000f);
					if(timeUnits[1]!=0) 
						timeView.setText(
								timeUnits[1]+app.activity.getString(R.string.day_ago));
					else if(timeUnits[2]!=0) 
						timeView.setText(
								timeUnits[2]+app.activity.getString(R.string.hour_ago));
					else if(timeUnits[3]!=0) 
						timeView.setText(
								timeUnits[3]+app.activity.getString(R.string.minute_ago));
					else 
						timeView.setText(app.activity.getString(R.string.second_ago));
				}
				contentColumn.addView(timeView);
				
				// 底部功能行
				LinearLayout functionColumn = new LinearLayout(app.activity);
				functionColumn.setOrientation(LinearLayout.HORIZONTAL);
				functionColumn.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						padding+padding));
				
				// 回复数
				TextView replyView = new TextView(app.activity);
				LinearLayout.LayoutParams functionText1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						padding+padding);
				replyView.setMinWidth(actionWidth);
				replyView.setLayoutParams(functionText1);
				replyView.setGravity(Gravity.CENTER_VERTICAL);
				replyView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
				replyView.setTextSize(12);
				// The count shown is the same replyCount stored in the row tag.
				replyView.setText(""+replyCount);
				replyView.setPadding(0, 0, margin, 0);
				replyView.setCompoundDrawablePadding(margin);
				replyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_count, 0, 0, 0);
				functionColumn.addView(replyView);
				
				// 喜欢数
				TextView likeView = new TextView(app.activity);
				LinearLayout.LayoutParams functionText2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						padding+padding);
				likeView.setMinWidth(actionWidth);
				likeView.setLayoutParams(functionText2);
				likeView.setGravity(Gravity.CENTER_VERTICAL);
				likeView.setTextSize(12);
				likeView.setText(comment.getString("like"));
				likeView.setPadding(0, 0, margin, 0);
				likeView.setCompoundDrawablePadding(margin);
				likeView.setOnClickListener(likeClickListener);
				
				// A liked comment gets the tag "1", the filled icon and green text; an unliked one
				// gets no tag and grey text.
				if(!comment.getBoolean("liked")) {
					likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_good, 0, 0, 0);
					likeView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
				}
				else {
					likeView.setTag("1");
					likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_gooded, 0, 0, 0);
					likeView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));
				}
				// The like view also takes the comment id, so the like listener can tell which
				// comment it belongs to.
				likeView.setId(commentId);
				functionColumn.addView(likeView);
				
				contentColumn.addView(functionColumn);
				
				// 回复列
				if(replies!=null && replyCount>0
						&& replies.getJSONArray("items").length()>0) {
					LinearLayout replyLayout = new LinearLayout(app.activity);
					replyLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams replyItemParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 
							ViewGroup.LayoutParams.WRAP_CONTENT);
					replyItemParams.setMargins(0, tinySpacing, 0, spacing);
					replyLayout.setLayoutParams(replyItemParams);
					replyLayout.setPadding(spacing, spacing-tinySpacing, spacing, spacing-tinySpacing);
					replyLayout.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.textcolor_darkwhite));
					// The block carries the comment id for layoutClickListener.
					replyLayout.setId(commentId);
					replyLayout.setOnClickListener(layoutClickListener);
					
					JSONArray replyArray = replies.getJSONArray("items");
					int displayReplyCount = replyArray.length();
					for(int j=0; j<displayReplyCount; j++) {
						ArrayList hiList = new ArrayList();
						JSONObject reply = replyArray.getJSONObject(j);
						String replyNick = reply.getJSONObject("author").getString("nick");
						String replyStr = replyNick;
						//authorNick的高亮显示
						Highlight authorNick;
						// The author nick highlight spans 0 to length-1, so a 3-letter nick gives
						// 0 to 2. It is blue for the viewer and green otherwise.
						if(reply.getJSONObject("author").getInt("id") == app.settings.user.uid) 
							authorNick = new Highlight(0, replyNick.length()-1, 
									ContextCompat.getColor(app.activity, R.color.kblue_editor));
						else 
							authorNick = new Highlight(0, replyNick.length()-1, 
									ContextCompat.getColor(app.activity, R.color.textcolor_green));
						hiList.add(authorNick);
						
						// The replied-to part is added only when replyFrom exists and has a uid.
						// Its start is the author nick length plus 2, which is 5 for a 3-letter
						// nick. Its end is the last index of the text once the reply word, "@" and
						// the target nick have been appended.
						if(reply.has("replyFrom")&&!reply.getJSONObject("replyFrom").isNull("uid")){
							Highlight replyNick1 = new Highlight();
							if(reply.getJSONObject("replyFrom").getInt("uid") == app.settings.user.uid) {
								replyNick1.setColor(ContextCompat.getColor(app.activity, R.color.kblue_editor));
							}
							else {
								replyNick1.setColor(ContextCompat.getColor(app.activity, R.color.textcolor_green));
							}
							replyNick1.setStart(replyStr.length()+2);
							replyStr = replyStr+ app.activity.getString(R.string.reply) +"@"+reply.getJSONObject("replyFrom").getString("nick");
							replyNick1.setEnd(replyStr.length()-1);
							hiList.add(replyNick1);
						}
						// A full-width colon separates this header from the reply content, which
						// is appended when the text is set.
						replyStr +="：";
						kRichText replyTextLayout = new kRichText(app.activity);
						replyTextLayout.setBackgroundResource(R.drawable.setting_menu_bk);
						replyTextLayout.setLongClickable(true);
						replyTextLayout.setOnLongClickListener(itemLongClickListener);
						replyTextLayout.setClickable(true);
						// Each reply view takes the reply id. Its tags hold the reply author's
						// nick and id and the parent comment id, for the name and long-click
						// listeners.
						replyTextLayout.setId(reply.getInt("id"));
						replyTextLayout.setTag(2131034380, reply.getJSONObject("author").getString("nick"));
						replyTextLayout.setTag(2131034395, reply.getJSONObject("author").getInt("id"));
						replyTextLayout.setTag(2131034390, commentId);
						replyTextLayout.setOnClickListener(nameClickListener);
						replyTextLayout.setHighlights(hiList);
						replyTextLayout.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 
								ViewGroup.LayoutParams.WRAP_CONTENT));
						replyTextLayout.setPadding(0, tinySpacing, 0, tinySpacing);
						replyTextLayout.setMaxLines(5);
						replyTextLayout.setContent(
								replyStr+reply.getString("content"), 
								ContextCompat.getColor(app.activity, R.color.textcolor_lighterblack), 
								12*app.displayMetrics.density, 
								app.displayMetrics.density);
						replyLayout.addView(replyTextLayout);
					}
					
					// More than 3 replies adds a row with the total, so 7 shows the
					// comment_viewmore text followed by （7）. Its id is the fixed otherReplies.
					if(replyCount>3) {
						TextView loadMoreReply = new TextView(app.activity);
						LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 
								ViewGroup.LayoutParams.WRAP_CONTENT);
						loadMoreReply.setPadding(0, tinySpacing, 0, tinySpacing);
						loadMoreReply.setLayoutParams(moreLayoutParams);
						loadMoreReply.setTextSize(12);
						loadMoreReply.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_grey));
						loadMoreReply.setText(
								app.activity.getString(R.string.comment_viewmore)+"（"+replyCount+"）");
						loadMoreReply.setId(R.id.otherReplies);
						replyLayout.addView(loadMoreReply);
					}
					contentColumn.addView(replyLayout);
				}
				listItem.addView(contentColumn);
				
				// A topped value other than -1 adds the topped badge at the top right and sets the
				// topped tag. A nonzero review value adds the review badge only when the comment
				// is not topped, so a row never shows both badges.
				if(comment.getInt("topped")!=-1) {
					TextView topView = new TextView(app.activity);
					RelativeLayout.LayoutParams topViewParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 
							padding);
					topViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
					topViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
					topViewParams.setMargins(0, 0, padding, 0);
					topView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_topped, 0, 0, 0);
					topView.setCompoundDrawablePadding(tinySpacing);
					topView.setLayoutParams(topViewParams);
					topView.setText(app.activity.getString(R.string.comment_topped));
					topView.setTextSize(12);
					topView.setGravity(Gravity.CENTER_VERTICAL);
					topView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_red));
					topView.setId(R.id.topView);
					
					// showTopped and hideTopped set and clear this same tag.
					listItem.setTag(2131034382, true);
					listItem.addView(topView);
				}
				
				else if(comment.getInt("review") != 0) {
					TextView review = new TextView(app.activity);
					RelativeLayout.LayoutParams reviewParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 
							padding);
					reviewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
					reviewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
					reviewParams.setMargins(0, 0, padding, 0);
					review.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_review, 0, 0, 0);
					review.setCompoundDrawablePadding(tinySpacing);
					review.setLayoutParams(reviewParams);
					review.setText(app.activity.getString(R.string.comment_review));
					review.setTextSize(12);
					review.setId(R.id.reviewTextView);
					review.setGravity(Gravity.CENTER_VERTICAL);
					review.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_greyblue));
					listItem.addView(review);
				}
				
				// 底部分割线
				View horizontalLine = new View(app.activity);
				RelativeLayout.LayoutParams splitViewParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						(int)(app.displayMetrics.density*0.5f));
				splitViewParams.setMargins(avatarSize + padding, 0, 0, 0);
				splitViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
				horizontalLine.setLayoutParams(splitViewParams);
				horizontalLine.setBackgroundResource(R.color.textcolor_lightlightgrey);
				listItem.addView(horizontalLine);
				
				// 用户头像加载
				DisplayOptions options = new DisplayOptions(
					0, 
					0, 
					avatarSize, 
					avatarSize,
					avatarUrl,
					commentId);
				options.parent = commentId;
				options.considerExif = true;
				options.cacheInMemory = true;
				options.stubImageRes = R.drawable.avatar_bk_my;
				
				itemModels.put(commentId, new Pair(
						user.getInt("id"), 
						avatarUrl));
				commentItems.add(options);
				listLayout.addView(listItem);
			}
			
			// The grid is built once per page-1 render. Later pages reuse it and only call
			// refreshChildCount, since commentItems and listLayout are the same objects the grid
			// was given.
			if(listLoader==null) {
				listLoader = new LazyImageGrid(
					commentItems, 
					listLayout, 
					scrollView, 
					15, 
					thumbnailOptions, 
					avatarOptions);
				listLoader.setScrollListener(scrollListener);
				listLoader.setClickListener(loadMoreListener);
			}
			listLoader.refreshChildCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These run even after a JSON error, so the spinner stops and the loading flag clears.
		refreshLayout.setRefreshing(false);
		hideLoadMore();
		
		// When the two are equal the end footer is shown, which sets reachedEnd. reload leaves
		// both at 1.
		if(currentPage == lastPage) {
			showNoMore();
		}
	}
	
	/**
	 * Hides the first view in the list with this id. A missing id gives null, and the resulting
	 * exception is ignored.
	 */
	public void hideCommentView(int viewId) {
		try {
			listLayout.findViewById(viewId).setVisibility(View.GONE);
		} catch (Exception e) {}
	}
	
	/**
	 * Marks an already drawn row as topped. It drops the row's review badge if there is one, adds
	 * the same topped badge that renderComments builds, and sets the topped tag.
	 * listLayout.findViewById reaches the row before its like view, because a view's own id is
	 * checked before its children's.
	 */
	final void showTopped(int commentId) {
		RelativeLayout listItem = (RelativeLayout)listLayout.findViewById(commentId);
		try {
			View returnView = listItem.findViewById(R.id.reviewTextView);
			listItem.removeView(returnView);
		} catch (Exception e) {}
		
		TextView topView = new TextView(app.activity);
		RelativeLayout.LayoutParams topViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				padding);
		topViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
		topViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
		topViewParams.setMargins(0, 0, padding, 0);
		topView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_topped, 0, 0, 0);
		topView.setCompoundDrawablePadding(tinySpacing);
		topView.setLayoutParams(topViewParams);
		topView.setText(app.activity.getString(R.string.comment_topped));
		topView.setTextSize(12);
		topView.setGravity(Gravity.CENTER_VERTICAL);
		topView.setTextColor(ContextCompat.getColor(app.activity, R.color.textcolor_red));
		topView.setId(R.id.topView);
		
		listItem.setTag(2131034382, true);
		listItem.addView(topView);
	}
	
	/**
	 * Removes the topped badge and clears the tag; the review badge is not put back. A missing row
	 * is ignored.
	 */
	final void hideTopped(int commentId) {
		try {
			RelativeLayout listItem = (RelativeLayout)listLayout.findViewById(commentId);
			View returnView = listItem.findViewById(R.id.topView);
			listItem.removeView(returnView);
			listItem.setTag(2131034382, null);
		} catch (Exception e) {}
	}
	
	/**
	 * Adds nothing to Page's own push handling.
	 */
	@Override
	public void pushPage() {
		super.pushPage();
	}
	
	/**
	 * Resets the grid loader but keeps it attached and referenced.
	 */
	@Override
	public void onHidden() {
		if(listLoader!=null) listLoader.reset();
	}

	/**
	 * Resets and detaches the loader and empties the models before Page's own handling. listLoader
	 * keeps its reference, so the next page-1 render resets and detaches it again before replacing
	 * it.
	 */
	@Override
	public void trackPageEnd() {
		if(listLoader!=null) {
			listLoader.reset();
			listLoader.detach();
		}
		itemModels.clear();
		commentItems.clear();
		super.trackPageEnd();
	}
	
	/**
	 * Shows the refresh spinner while the page is being pushed; renderComments turns it off.
	 */
	@Override
	public void onPushing() {
		refreshLayout.setRefreshing(true);
	}
	
	/**
	 * With needReload set, the list is rebuilt from the current commentArray and page numbers
	 * before Page's own start handling runs.
	 */
	@Override
	public void trackPageStart() {
		if(needReload) {
			renderComments();
		}
		super.trackPageStart();
	}
	
	/**
	 * Asks an existing grid loader to schedule its initial layout; with no loader it does nothing.
	 */
	@Override
	public void onCovered() {
		if(listLoader!=null) {
			listLoader.scheduleInitialLayout();
		}
	}
}
