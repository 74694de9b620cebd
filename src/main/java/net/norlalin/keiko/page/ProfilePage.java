/*
 * Drives the profile tab. The constructor looks up the layout's views, wires listeners and
 * callbacks built with this page as their owner, sizes the header for status-bar overlap and calls
 * refreshUi once. refreshUi redraws from app.settings.user only while its changed flag is set and
 * then clears it, so a redraw needs that flag set first. The logged-out state shows a login prompt
 * and builds two columns of image strips slid by an endlessly reversing ValueAnimator; onShow and
 * onHide resume and pause it, and stopBubbles tears it down.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.AuthListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Calendar;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kHeaderCircle;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Profile page controller.
 *
 * Manages the profile header, scroll behavior, user card,
 * notification badges, navigation rows and the animated background bubbles.
 */
public class ProfilePage {

    /**
     * The layout passed to the constructor; attachGif casts it to FrameLayout, so it must be one.
     */
    public View rootView;

    public AppController app;
    ApiClient api;

    // --- Header & scroll ---
    View bgView;
    /**
     * Covers the status bar and fades in on scroll; only looked up when app.statusBarOverlap is
     * set, otherwise it stays null.
     */
    View headerMask = null;
    private View headerView;
    /**
     * Drawables for the strips, picked by strip index modulo the array length.
     */
    private Integer[] bubbleImages = {R.drawable.book_slice_narrow_1, R.drawable.book_slice_narrow_2, R.drawable.book_slice_narrow_3, R.drawable.book_slice_narrow_4};

    private ViewGroup.LayoutParams headerParams = null;
    /**
     * 230 dp in pixels, plus the status bar height when the status bar overlaps; startBubbles
     * derives the strip count from it.
     */
    private int headerHeight;

    private kScrollView scrollView = null;
    /**
     * Pixels subtracted from the scroll offset before fading the mask (10 dp); stays 0 without
     * status bar overlap.
     */
    int scrollStart = 0;
    /**
     * Scroll distance over which the mask alpha rises from 0 to 1 (55 dp); stays 0 without status
     * bar overlap.
     */
    int scrollEnd = 0;

    // --- Image loading ---
    protected ImageLoader imageLoader;
    /**
     * Passed to displayImage with the user's avatar URL, but not with the logged-out placeholder
     * avatar.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new ProfileAvatarLoadListener(this);
    private DisplayImageOptions displayOptions;

    // --- Cards ---
    private RelativeLayout.LayoutParams cardParams;
    ImageView cardImage;

    // --- User info card ---
    View profileCard;
    private View levelGroup;
    private kHeaderCircle headerCircle;
    private View checkInView;
    TextView signInText;
    private TextView dayText;
    private TextView nameText;
    private TextView signatureText;
    private View loginPrompt;
    private View statGroup1, statGroup2, statGroup3, statGroup4;

    // --- Stats ---
    private TextView followText;
    private TextView fansText;
    private TextView coinText;
    private TextView likeText;
    private TextView shareText;
    /**
     * Author unread count; AuthorClickListener reads its visibility to choose the link.
     */
    TextView notifyText;

    // --- Avatar ---
    private ImageView avatarImage;

    // --- Bottom navigation rows ---
    private View orderView;
    private View rankView;
    private View medalView;
    private View wishView;
    private View fansView;
    private View authorView;
    private View recommendView;
    private View aboutView;
    private View issueView;
    private View noticeView;
    private View supportView;
    private View settingsView;

    // --- Badges ---
    private View orderBadge;
    private View notifyBadge;
    private View likeBadge;
    private View fansBadge;
    private View medalBadge;
    private View rankBadge;

    // --- Settings button ---
    private ImageView settingsButton;
    /**
     * Enabled only while logged in; refreshUi toggles it.
     */
    SwipeRefreshLayout refreshLayout;

    // --- Card margins ---
    private int cardTopMargin;
    /**
     * Negative right margin (-38 dp) put on the card while not checked in today; checked-in uses
     * 0.
     */
    private int bubbleEndPadding;

    // --- Bubble animation ---
    float bubbleShiftDistance;
    /**
     * bubbleShiftDistance divided by tan 75°, used as the right column's starting Y translation.
     */
    float progressRatio;

    /**
     * Used as each strip's height (329 dp).
     */
    private int bubbleVerticalOffset;
    /**
     * Used as each strip's width (845 dp); its excess over the screen width, less two spacings, is
     * how far the strips slide.
     */
    private int bubbleContainerHeight;
    /**
     * 30 dp, subtracted twice when computing the slide distance.
     */
    private int bubbleSpacing;
    /**
     * Top margin step between successive strips (124 dp).
     */
    private int progressOffset;
    /**
     * A pixel length (106 dp); startBubbles divides headerHeight by it to count strips.
     */
    private int refreshDuration;
    FrameLayout leftBubbles;
    FrameLayout rightBubbles;

    /**
     * Null until startBubbles builds it, and reset to null by stopBubbles.
     */
    private ValueAnimator animator;

    /**
     * Set when strips are built while this tab is not showing; the next resumeAnimation then
     * starts from scratch instead of resuming.
     */
    private boolean animPending = false;
    /**
     * Guards against starting, pausing or cancelling twice.
     */
    private boolean animRunning = false;
    /**
     * Play position saved by pauseAnimation before KitKat, where ValueAnimator has no pause.
     */
    private long pausedPlayTime = 0;

    // --- GIF overlay ---
    GifImageView gifView;

    Bitmap avatarBitmap;
    JSONObject extraJson;
    JSONObject profileJson;

    // --- Formatting ---
    private DecimalFormat countFormat = new DecimalFormat("#.#");
    /**
     * Read once at construction, so the day shown by updateCheckInState stays that date for the
     * life of this page.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Pads the day of month to two digits, e.g. 5 becomes "05".
     */
    private DecimalFormat dayFormat = new DecimalFormat("00");

    /**
     * Set by LoginClickListener before opening ProfileEditPage; while true, refreshData sends no
     * request.
     */
    boolean pendingNotice = false;
    int mode = 2;

    DefaultHandler profileCallback = new BackPressHandler(this);

    /**
     * Handed to ProfileEditPage by LoginClickListener.
     */
    DefaultHandler noticeCallback = new UpdateProfileCallback(this);

    JsonResponseHandler dataCallback = new UpdateNickCallback(this);

    Runnable refreshTask = new ShareAuthorizeTask(this);

    private Runnable uiTask = new RemoveImageTask(this);

    AuthListener authListener = new ProfileAuthListener(this);

    JsonResponseHandler fansCallback = new ThirdPartyLoginCallback(this);

    JsonResponseHandler infoCallback = new SilentLoginCallback(this);

    /**
     * Handles the "myInfos" response requested by refreshData.
     */
    JsonResponseHandler myInfosCallback = new ProfileLoadCallback(this);

    /**
     * Binds views and listeners, applies status-bar offsets, computes the strip sizes, then calls
     * refreshUi and, when logged in, posts a deferred refresh.
     */
    public ProfilePage(View view){

        rootView = view;

        app = AppController.getInstance();

        api = new ApiClient();

        // infoCallback and myInfosCallback have decryption turned off; dataCallback and
        // fansCallback keep the handler's default.
        infoCallback.setContext(app.activity);
        infoCallback.disableDecryption();

        dataCallback.setContext(app.activity);
        fansCallback.setContext(app.activity);

        myInfosCallback.setContext(app.activity);
        myInfosCallback.disableDecryption();

        imageLoader = ImageLoader.getInstance();

        // Avatar options: cached on disk, scaled exactly, corners rounded with a 70 dp radius.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (70 * app.displayMetrics.density)))
                .build();

        cardImage = (ImageView) rootView.findViewById(R.id.cardImageView);

        avatarImage = (ImageView) rootView.findViewById(R.id.avatarIcon);

        headerView = rootView.findViewById(R.id.topView);
        // e.g. 690 px at density 3.0.
        headerHeight = (int) (230 * app.displayMetrics.density);

        // When content draws under the status bar, the header grows by the bar height, a mask over
        // the bar fades in on scroll, and only then is the scroll listener attached.
        if(app.statusBarOverlap) {

            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();

            // e.g. density 3.0 with a 72 px status bar gives 690 + 72 = 762 px.
            viewParams.height = (int)(230 * app.displayMetrics.density) + app.getStatusBarHeight();
            headerHeight = viewParams.height;
            headerView.setLayoutParams(viewParams);

            scrollEnd = (int)(55 * app.displayMetrics.density);
            scrollStart = (int)(10 * app.displayMetrics.density);

            headerMask = rootView.findViewById(R.id.headerMask);

            headerParams = headerMask.getLayoutParams();

            headerParams.height = app.getStatusBarHeight();

            headerMask.setLayoutParams(headerParams);

            // Starts fully transparent; ProfileScrollListener raises its alpha as the page
            // scrolls.
            headerMask.setAlpha(0.f);
            headerMask.setVisibility(View.VISIBLE);

            scrollView = (kScrollView) rootView.findViewById(R.id.profileScrollView);

            scrollView.setScrollListener(new ProfileScrollListener(this));
        }

        bgView = rootView.findViewById(R.id.BgView);

        profileCard = rootView.findViewById(R.id.infoCard);

        cardParams = (RelativeLayout.LayoutParams) profileCard.getLayoutParams();
        
        checkInView = rootView.findViewById(R.id.signInIcon);
        
        loginPrompt = rootView.findViewById(R.id.loginPrompt);

        levelGroup = rootView.findViewById(R.id.accountGroup);

        statGroup1 = rootView.findViewById(R.id.followGroup);
        statGroup2 = rootView.findViewById(R.id.fansGroup);
        statGroup3 = rootView.findViewById(R.id.coinGroup);
        statGroup4 = rootView.findViewById(R.id.likeGroup);
        
        headerCircle = (kHeaderCircle) rootView.findViewById(R.id.HeaderCircle);
        dayText = (TextView) rootView.findViewById(R.id.daySign);

        // Same view as headerView, so a tap anywhere on the header goes to LoginClickListener.
        View headerAvatarView = rootView.findViewById(R.id.topView);

        headerAvatarView.setOnClickListener(new LoginClickListener(this));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.profileRefresher);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new MyInfoRefreshListener(this));
        refreshLayout.postDelayed(new RefreshOffsetTask(this), 200);

        // Three third-party sign-in buttons, each dimmed while pressed.
        View wechatButton = rootView.findViewById(R.id.wechat);
        wechatButton.setOnTouchListener(new PressDimListener());
        wechatButton.setOnClickListener(new WechatAuthClickListener(this));
        View qqButton = rootView.findViewById(R.id.qq);
        qqButton.setOnTouchListener(new PressDimListener());
        qqButton.setOnClickListener(new QqAuthClickListener(this));
        View weiboButton = rootView.findViewById(R.id.weibo);
        weiboButton.setOnTouchListener(new PressDimListener());
        weiboButton.setOnClickListener(new WeiboAuthClickListener(this));

        nameText = (TextView) rootView.findViewById(R.id.name);
        signatureText = (TextView) rootView.findViewById(R.id.intro);
        followText = (TextView) rootView.findViewById(R.id.flwNum);

        View payStatView = rootView.findViewById(R.id.payView);
        payStatView.setOnTouchListener(new PressDimListener());
        payStatView.setOnClickListener(new ProfilePayClickListener(this));

        fansText = (TextView) rootView.findViewById(R.id.fansNum);
        signInText = (TextView) rootView.findViewById(R.id.daySignInfo);
        profileCard.setOnClickListener(new ExpandTextClickListener(this));

        coinText = (TextView) rootView.findViewById(R.id.coinNum);

        TextView versionText = (TextView) rootView.findViewById(R.id.versionInfo);
        versionText.setText("Ver. " + app.settings.versionName);

        likeText = (TextView) rootView.findViewById(R.id.likeNum);
        notifyText = (TextView) rootView.findViewById(R.id.allUnread);
        shareText = (TextView) rootView.findViewById(R.id.recommendNum);
        recommendView = rootView.findViewById(R.id.recommendView);
        recommendView.setOnClickListener(new HotSearchClickListener(this));
        fansView = rootView.findViewById(R.id.fansView);
        fansView.setOnClickListener(new FansClickListener(this));
        noticeView = rootView.findViewById(R.id.notificationView);
        noticeView.setOnClickListener(new NoticeClickListener(this));
        orderView = rootView.findViewById(R.id.orderView);
        orderView.setOnClickListener(new OrderClickListener(this));
        medalView = rootView.findViewById(R.id.medalView);
        medalView.setOnClickListener(new MedalClickListener(this));
        rankView = rootView.findViewById(R.id.rankView);
        rankView.setOnClickListener(new RankClickListener(this));
        settingsView = rootView.findViewById(R.id.settingsView);
        // ProfileNoticeClickListener is set on the settings row; ProfileSettingsClickListener, on
        // the next row, opens AboutPage.
        settingsView.setOnClickListener(new ProfileNoticeClickListener(this));
        aboutView = rootView.findViewById(R.id.swiftView);
        aboutView.setOnClickListener(new ProfileSettingsClickListener(this));
        supportView = rootView.findViewById(R.id.suppView);
        supportView.setOnClickListener(new SupportClickListener(this));

        issueView = rootView.findViewById(R.id.reportView);
        issueView.setOnClickListener(new IssueClickListener(this));
        authorView = rootView.findViewById(R.id.authView);
        authorView.setOnClickListener(new AuthorClickListener(this));
        wishView = rootView.findViewById(R.id.wishView);
        // WishClickListener opens SettingsPage.
        wishView.setOnClickListener(new WishClickListener(this));

        avatarImage.setOnTouchListener(new PressDimListener(avatarImage));
        avatarImage.setOnClickListener(new AvatarBindClickListener(this));

        orderBadge = rootView.findViewById(R.id.orderLabel);
        notifyBadge = rootView.findViewById(R.id.notifyLabel);
        likeBadge = rootView.findViewById(R.id.likeLabel);
        fansBadge = rootView.findViewById(R.id.fansLabel);

        medalBadge = rootView.findViewById(R.id.medalLabel);
        rankBadge = rootView.findViewById(R.id.rankLabel);

        leftBubbles = (FrameLayout) rootView.findViewById(R.id.leftBubbles);
        rightBubbles = (FrameLayout) rootView.findViewById(R.id.rightBubbles);

        settingsButton = (ImageView) rootView.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new ProfileBackClickListener(this));

        // Moves the button below the status bar when content draws under it.
        if(app.statusBarOverlap) {

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();

            buttonParams.setMargins(0, app.getStatusBarHeight(), 0, 0);
            settingsButton.setLayoutParams(buttonParams);
        }

        // Sizes below are dp times density, truncated to int; e.g. 63 dp is 189 px at density 3.0.
        cardTopMargin = (int) (63 * app.displayMetrics.density);
        bubbleEndPadding = (int) (-38 * app.displayMetrics.density);
        bubbleContainerHeight = (int) (845 * app.displayMetrics.density);
        bubbleVerticalOffset = (int) (app.displayMetrics.density * 329.0);
        bubbleSpacing = (int) (30 * app.displayMetrics.density);
        progressOffset = (int) (124 * app.displayMetrics.density);
        refreshDuration = (int) (106 * app.displayMetrics.density);
        // Runs even when logged out; refreshUi calls it again for a logged-in user.
        updateCheckInState();
        // Full-screen loading overlay built once and added by attachGif; clickable so taps do not
        // reach the views beneath it.
        gifView = new GifImageView(app.activity);
        gifView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        gifView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.lp_loading_background));
        gifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        gifView.setClickable(true);
        // Draws only if user.changed is set.
        refreshUi();
        // Posted so the refresh runs after the constructor has returned.
        if(app.settings.user.uid != 0)
            refreshLayout.post(new DeferredRefreshTask(this));
    }

    /**
     * Opens the system image picker; the result reaches the activity with request code 90001,
     * which the activity's result handling must match.
     */
    final void pickImage(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        app.activity.startActivityForResult(intent, 90001);
    }

    /**
     * Removing first keeps repeated calls from failing, since addView throws when the view already
     * has a parent; any exception from the removal is ignored.
     */
    final void attachGif(){
        gifView.setImageDrawable(app.settings.loadingGif);
        try{
            ((FrameLayout)rootView).removeView(gifView);
        }catch (Exception e){
        }
        ((FrameLayout)rootView).addView(gifView);
    }

    /**
     * Runs uiTask on the UI thread, so it can be called from background callbacks.
     */
    final void postUiTask(){
        app.activity.runOnUiThread(uiTask);
    }

    /**
     * Shows the raw coin count, without formatCount.
     */
    public void updateCoinText(){
        coinText.setText("" + app.settings.user.coinCount);
    }

    /**
     * Returns at once unless user.changed is set, so repeated calls without new data do nothing.
     */
    final void refreshUi(){

        if(!app.settings.user.changed) return;

        if(app.settings.user.uid != 0) { // logged in

            refreshLayout.setEnabled(true);

            loginPrompt.setVisibility(View.GONE);
            levelGroup.setVisibility(View.VISIBLE);
            statGroup1.setVisibility(View.VISIBLE);
            statGroup2.setVisibility(View.VISIBLE);
            statGroup3.setVisibility(View.VISIBLE);
            statGroup4.setVisibility(View.VISIBLE);

            headerCircle.setColor(ContextCompat.getColor(app.activity, R.color.background));
            settingsButton.setVisibility(View.VISIBLE);

            profileCard.setVisibility(View.VISIBLE);
            nameText.setText(app.settings.user.nickname);
            signatureText.setText(app.settings.user.signature);

            followText.setText(formatCount(app.settings.user.followCount));
            fansText.setText(formatCount(app.settings.user.fansCount));

            coinText.setText("" + app.settings.user.coinCount);
            updateCheckInState();

            // Sum of unread counts that decides the main page badge; e.g. author 2, likes 3,
            // comments 1 and replies 0 gives 6, badge on.
            int pendingNum = 0;

            // For non-authors notifyText is left as it was, and author unread is not counted.
            if(app.settings.user.isAuthor) {

                if (app.settings.user.authorUnread != 0) {

                    notifyText.setText("" + app.settings.user.authorUnread);
                    notifyText.setVisibility(View.VISIBLE);
                    pendingNum += app.settings.user.authorUnread;

                } else
                    notifyText.setVisibility(View.GONE);
            }

            if(app.settings.user.likeUnread != 0) {
                likeText.setText("" + app.settings.user.likeUnread);
                likeText.setVisibility(View.VISIBLE);
                pendingNum += app.settings.user.likeUnread;
            }else
                likeText.setVisibility(View.GONE);

            // Comment and reply unread counts share one label.
            if(app.settings.user.commentUnread + app.settings.user.replyUnread != 0) {
                shareText.setText("" + (app.settings.user.commentUnread + app.settings.user.replyUnread));
                shareText.setVisibility(View.VISIBLE);
                pendingNum += (app.settings.user.commentUnread + app.settings.user.replyUnread);
            }else
                shareText.setVisibility(View.GONE);

            if(pendingNum != 0)
                app.mainPage.setProfileBadge(true);
            else
                app.mainPage.setProfileBadge(false);

            // All three are hidden first so that at most one shows after the switch; other values
            // show none.
            orderBadge.setVisibility(View.GONE);
            medalBadge.setVisibility(View.GONE);
            rankBadge.setVisibility(View.GONE);

            switch(app.settings.user.verifyType) { // verification status

                case 1:
                    orderBadge.setVisibility(View.VISIBLE);
                    break;

                case 2:

                    medalBadge.setVisibility(View.VISIBLE);
                    break;

                case 11:

                    rankBadge.setVisibility(View.VISIBLE);
                    break;

            }

            if(app.settings.user.isAuthor) {
                notifyBadge.setVisibility(View.VISIBLE);
            } else {
                notifyBadge.setVisibility(View.GONE);
            }

            if(app.settings.user.hasLikeMark) {
                likeBadge.setVisibility(View.VISIBLE);
            } else {
                likeBadge.setVisibility(View.GONE);
            }

            if(app.settings.user.hasFansMark){

                fansBadge.setVisibility(View.VISIBLE);

            }else
                fansBadge.setVisibility(View.GONE);

            // Loaded with imageLoadListener so the avatar load can be observed.
            imageLoader.displayImage(app.settings.user.avatarUrl, avatarImage, displayOptions, imageLoadListener);

        }else{ // not logged in

            // Logged out: swipe-to-refresh is off and the profile parts are hidden.
            refreshLayout.setEnabled(false);

            loginPrompt.setVisibility(View.VISIBLE);
            levelGroup.setVisibility(View.GONE);
            statGroup1.setVisibility(View.GONE);
            statGroup2.setVisibility(View.GONE);
            statGroup3.setVisibility(View.GONE);
            statGroup4.setVisibility(View.GONE);

            headerCircle.setColor(ContextCompat.getColor(app.activity, R.color.background_middlegrey));
            settingsButton.setVisibility(View.GONE);

            profileCard.setVisibility(View.GONE);
            app.mainPage.setProfileBadge(false);
            nameText.setText(app.activity.getString(R.string.profile_login_prompt));
            signatureText.setText(app.activity.getString(R.string.new_version_info));
            orderBadge.setVisibility(View.GONE);
            notifyBadge.setVisibility(View.GONE);
            likeBadge.setVisibility(View.GONE);
            fansBadge.setVisibility(View.GONE);
            medalBadge.setVisibility(View.GONE);
            rankBadge.setVisibility(View.GONE);
            avatarImage.setImageBitmap(null);
            // Loads a placeholder avatar without the load listener.
            imageLoader.displayImage("https://avatar.storyhub.example/avatar-404", avatarImage, displayOptions);

            cardImage.setImageBitmap(null);
            bgView.setBackgroundResource(R.drawable.notlogincover);

            // Strips are built only on the logged-out path; stopBubbles removes them.
            startBubbles();

        }
        // Cleared on both paths, so the next call is a no-op until user data changes again.
        app.settings.user.changed = false;
    }

    private void startBubbles(){

        // An existing child means the strips are already built, so a second call returns.
        if(leftBubbles.getChildCount() > 0) return;

        // e.g. density 3.0, 1080 px screen: 2535 - 1080 - 90 - 90 = 1275 px; clamped to 0 on
        // screens wider than the strips.
        bubbleShiftDistance = Math.max(0, bubbleContainerHeight - app.displayMetrics.widthPixels - bubbleSpacing - bubbleSpacing);

        // 3.732051 = tan(75°)
        progressRatio = bubbleShiftDistance / 3.732051F;

        // Milliseconds for 4 dp per second, truncated to whole seconds: 1275 px at density 3.0 is
        // 106.25 dp-seconds, giving 106000 ms.
        int animationDuration = ((int)(bubbleShiftDistance/(app.displayMetrics.density * 4.0F)))*1000;
        // e.g. 690 px header and a 318 px step: ceil(2.17) + 1 = 4 strips.
        int numOfBubbles = (int)Math.ceil((float)headerHeight/refreshDuration) + 1;

        for(int i = 0; i < numOfBubbles; i++){

            ImageView bubbleImage = new ImageView(app.activity);
            FrameLayout.LayoutParams bubbleLayout = new FrameLayout.LayoutParams(bubbleContainerHeight, bubbleVerticalOffset);
            // Strip i sits i steps down: 0, 124 dp, 248 dp and so on.
            bubbleLayout.setMargins(0, progressOffset * i, 0, 0);
            bubbleImage.setLayoutParams(bubbleLayout);
            // If setting the image throws, the first drawable is tried, and a second failure is
            // ignored.
            try {
                bubbleImage.setImageResource(bubbleImages[i%bubbleImages.length]);
            }catch(java.lang.Exception e){
                try {
                    bubbleImage.setImageResource(bubbleImages[0]);
                }catch(java.lang.Exception f){
                }
            }

            // Even indices go to the left column and odd ones to the right, alternating down the
            // page.
            if(i % 2 == 0) leftBubbles.addView(bubbleImage);
            else rightBubbles.addView(bubbleImage);
        }

        // The right column starts shifted left by the full distance and down by progressRatio.
        rightBubbles.setTranslationX(-bubbleShiftDistance);
        rightBubbles.setTranslationY(progressRatio);

        animator = new ValueAnimator();
        // A null interpolator makes ValueAnimator interpolate linearly.
        animator.setInterpolator(null);
        animator.setFloatValues(0, bubbleShiftDistance);
        animator.setDuration(animationDuration);
        // Runs 0 to the distance and back again forever, until cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ParallaxAnimationListener(this));

        // Pager item 3 is taken as this tab; when another tab is showing, the start is deferred
        // through animPending.
        if(app.mainPage.viewPager.getCurrentItem() == 3)
            startAnimation();
        else
            animPending = true;
    }

    /**
     * Cancels the animation, removes all strips and resets state, so startBubbles can build them
     * again.
     */
    final void stopBubbles(){

        if(leftBubbles.getChildCount() == 0) return;

        cancelAnimation();

        leftBubbles.removeAllViews();
        rightBubbles.removeAllViews();

        animator = null;
        animPending = animRunning = false;
    }

    /**
     * Does nothing when animations are turned off in prefs or it is already running; in the prefs
     * case animPending stays set.
     */
    private void startAnimation(){

        if(app.settings.prefs.disableAnimation) return;

        if(animRunning) return;

        animRunning = true;
        animPending = false;

        animator.start();
    }

    private void cancelAnimation(){

        if(!animRunning) return;

        animRunning = false;
        animator.cancel();
    }

    /**
     * ValueAnimator.pause exists from KitKat on; before that the play time is saved and the
     * animator cancelled.
     */
    private void pauseAnimation(){

        if(!animRunning) return;

        animRunning = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator.pause();
        else {

            pausedPlayTime = animator.getCurrentPlayTime();
            animator.cancel();
        }
    }

    /**
     * The prefs check comes first so a running animation stops, then a deferred first start, then
     * a resume from pause.
     */
    private void resumeAnimation(){

        if(app.settings.prefs.disableAnimation) {
            cancelAnimation();
            return;
        }

        if(animPending) {
            startAnimation();
            return;
        }

        if(animRunning) return;

        animRunning = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator.resume();
        else {

            // start rewinds to the beginning, so the saved play time is restored right after it.
            animator.start();
            animator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    /**
     * The old image is cleared first so it is not shown while the reload runs.
     */
    public void reloadAvatar(){

        avatarImage.setImageBitmap(null);
        imageLoader.displayImage(app.settings.user.avatarUrl, avatarImage, displayOptions, imageLoadListener);
    }

    /**
     * Below 10000 gives the exact number; otherwise tens of thousands with at most one decimal and
     * the 万 suffix, e.g. 12345 gives "1.2万" and 20000 gives "2万".
     */
    private String formatCount(int count){
        if(count < 10000)
            return "" + count;
        else
            return countFormat.format((float)count/10000.f) + "万";
    }

    /**
     * Checked in today: the card gets no right margin, the day of month shows in blue with the
     * sign-in label. Otherwise: a negative right margin, a green check mark and the check-in icon.
     */
    public void updateCheckInState(){

        if(app.settings.user.signedToday) {
            cardParams.setMargins(0, cardTopMargin, 0, 0);

            dayText.setTextColor(ContextCompat.getColor(app.activity, R.color.cal_blue));
            dayText.setText(dayFormat.format(calendar.get(Calendar.DAY_OF_MONTH)));
            signInText.setText(app.activity.getString(R.string.profile_sign_in));
            signInText.setVisibility(View.VISIBLE);
            checkInView.setVisibility(View.GONE);
        }else {
            cardParams.setMargins(0, cardTopMargin, bubbleEndPadding, 0);
            dayText.setTextColor(ContextCompat.getColor(app.activity, R.color.cal_green));
            dayText.setText(Html.fromHtml("\u2714"));

            signInText.setVisibility(View.GONE);
            checkInView.setVisibility(View.VISIBLE);
        }
        // Reapplying the changed params makes the layout pick up the new margins.
        profileCard.setLayoutParams(cardParams);
    }

    public void updateFansText(){

        fansText.setText(formatCount(app.settings.user.fansCount));
    }

    /**
     * Asks for the profile plus detailed and classic notifications in one myInfos call. Nothing is
     * sent when logged out or while pendingNotice is set; the spinner is turned on here but never
     * off.
     */
    public void refreshData(){

        if(app.settings.user.uid != 0 && !pendingNotice) {

            refreshLayout.setRefreshing(true);
            api.requestByName("myInfos", "{\"profile\":1,\"detail_notify\":1,\"classic_notify\":1}", myInfosCallback);
        }
        updateCheckInState();
    }

    public void onShow(){

        // Acts only once strips exist, since animator is null before startBubbles.
        if(leftBubbles.getChildCount() > 0) resumeAnimation();
    }

    /**
     * Same guard as onShow: animator exists only once strips are built.
     */
    public void onHide(){

        if(leftBubbles.getChildCount() > 0) pauseAnimation();
    }

    /**
     * refreshUi runs synchronously, so the spinner is on only for that call, and refreshUi draws
     * only if user.changed is set.
     */
    public void onRefresh(){

        refreshLayout.setRefreshing(true);
        refreshUi();

        refreshLayout.setRefreshing(false);
    }
}
