/*
 * Drives a user profile screen. initBackButton looks up views, builds image-loader options and,
 * when the app draws under the status bar, grows the header by the status bar height. bindUser
 * stores the user id, shows any given avatar and requests userInfo; showUser reads userJson to
 * fill nick, signature, badges and follow button, hides the loading overlay and requests five
 * followees, five followers and, for authors, four books. bindFollowees, bindFollowers and
 * bindBooks fill preset rows and tag each view with its image URL. onHidden drops those bitmaps
 * but keeps the tags, and onCovered reloads every image from them.
 */
package net.norlalin.keiko.page;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlalin.keiko.R;
import net.norlalin.keiko.display.ParagraphIndenter;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.CoverFadeListener;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 用户页
 */
public class UserProfilePage extends Page {

    /**
     * Set by bindUser; it goes into every request body, and showUser compares it with the
     * signed-in uid to hide the follow controls on one's own profile.
     */
    int userId;
    /**
     * Filled from userJson in showUser and used as the prefix of the analytics page name in
     * refreshStatus.
     */
    String nick;
    JSONObject userJson;
    /**
     * Read by bindFollowees, bindFollowers and bindBooks, which call length() on them without a
     * null check, so each must be assigned before its bind method runs.
     */
    JSONArray followeeArray, followerArray, bookArray;

    /**
     * The spacer and both sizes are set only in the statusBarOverlap branch of initBackButton;
     * otherwise they stay null and 0.
     */
    View statusBarSpacer = null;
    int extraMargin = 0, titleBarHeight = 0;
    private ViewGroup.LayoutParams spacerParams = null;

    // 控件定义
    private LinearLayout avatarLoadingLayout;
    private GifImageView loadingGif;
    private TextView retryButton;
    private kScrollView profileScroll;

    /**
     * headerImage shows the blurred avatar; headerBlur gets a placeholder drawable in onCovered
     * when no blurred bitmap exists.
     */
    ImageView headerImage, headerBlur;
    /**
     * Loaded in initBackButton with a 200 ms duration, or 0 when animations are disabled;
     * AvatarShowTask starts it on headerImage.
     */
    Animation fadeInAnim;
    /**
     * Holds the loaded avatar, then its blurred copy. AvatarLoadListener writes it on completion,
     * AvatarBlurTask replaces it from a worker thread, and trackPageEnd recycles it and sets it to
     * null.
     */
    Bitmap avatarBitmap;
    private FrameLayout.LayoutParams avatarParams;

    private ImageView avatarView;
    /**
     * bindUser calls equals on this, so the URL passed there must not be null; showUser compares
     * against it to skip reloading an unchanged avatar.
     */
    private String avatarUrl;
    private TextView nickText;
    TextView signText;
    /**
     * Its text and colour follow the isFollowed flag in userJson, set by updateFollowButton.
     */
    TextView followButton;
    private View followDivider, followExtra;

    private TextView flagBadgeA, authorBadge, artistBadge, editorBadge;
    private TextView flagBadgeB, flagBadgeC;
    private ImageView genderMaleIcon, genderFemaleIcon, genderOtherIcon;

    private LinearLayout followeeLayout, followerLayout, bookLayout;
    TextView followeeTitle, followerTitle, bookTitle;
    private TextView followeeEmptyText, followerEmptyText, bookEmptyText;
    View followeeMore, followerMore, bookMore;
    private View authorDividerA, authorDividerB;
    private RelativeLayout authorLayout;

    protected ImageLoader imageLoader;
    /**
     * Each option set caches in memory and on disk and scales EXACTLY; they differ only in
     * displayer. listAvatarOptions and bookCoverOptions fade in unless animations are disabled.
     */
    private DisplayImageOptions smallAvatarOptions, avatarOptions, listAvatarOptions,
            bookCoverOptions, thinLineOptions;
    /**
     * 180 dp in pixels; with density 3 this is 540. Used only to offset content below the header
     * in the status-bar branch.
     */
    private int headerHeight;

    ApiClient infoRequest, bookListRequest;
    private ApiClient followerRequest, bookRequest;

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_user_profile, "pUser", false);

        // 初始化请求
        infoRequest = new ApiClient();
        // Each list gets its own client; infoRequest is reused for the followee list after the
        // userInfo request.
        followerRequest = new ApiClient();
        bookRequest = new ApiClient();
        bookListRequest = new ApiClient();
        // The handler fields near the end of the class are initialised at construction, before
        // this method runs, so they are already non-null here.
        userInfoCallback.setContext(app.activity);
        userInfoCallback.disableDecryption();
        followeeCallback.setContext(app.activity);
        followeeCallback.disableDecryption();
        followerCallback.setContext(app.activity);
        followerCallback.disableDecryption();
        // Unlike the three handlers above, the follow, unfollow and written-books handlers do not
        // get disableDecryption.
        recommendCallbackA.setContext(app.activity);
        recommendCallbackB.setContext(app.activity);
        writtenBooksCallback.setContext(app.activity);

        imageLoader = ImageLoader.getInstance();
        // The corner radius is given in pixels: 80 dp at density 2.0 becomes 160 px, and the cast
        // truncates fractional results.
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (80 * app.displayMetrics.density)))
                .build();
        smallAvatarOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (40 * app.displayMetrics.density)))
                .build();
        thinLineOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) (1 * app.displayMetrics.density)))
                .build();
        // With animations disabled the list and cover options reuse the plain rounded displayers;
        // otherwise CoverFadeListener is used with 200 and the same 40 dp and 1 dp pixel values.
        if (app.settings.prefs.disableAnimation) {
            listAvatarOptions = smallAvatarOptions;
            bookCoverOptions = thinLineOptions;
        } else {
            listAvatarOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (40 * app.displayMetrics.density)))
                    .build();
            bookCoverOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .displayer(new CoverFadeListener(200, (int) (1 * app.displayMetrics.density)))
                    .build();
        }

        super.initBackButton();

        avatarLoadingLayout = (LinearLayout) root.findViewById(R.id.avatarLoadingLayout);
        loadingGif = (GifImageView) root.findViewById(R.id.loadingGif);
        retryButton = (TextView) root.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new UserInfoRetryClickListener(this));
        profileScroll = (kScrollView) root.findViewById(R.id.profileScroll);
        headerImage = (ImageView) root.findViewById(R.id.headerImage);
        headerBlur = (ImageView) root.findViewById(R.id.headerBlur);
        // Assigned here but not read by any method in this class.
        avatarParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();

        avatarView = (ImageView) root.findViewById(R.id.avatarView);
        // Tapping the large avatar goes to ImageSizeClickListener; long-pressing the signature
        // goes to TextLongClickListener.
        avatarView.setOnClickListener(new ImageSizeClickListener(this));
        nickText = (TextView) root.findViewById(R.id.nickText);
        signText = (TextView) root.findViewById(R.id.signText);
        signText.setLongClickable(true);
        signText.setOnLongClickListener(new TextLongClickListener(this));
        followButton = (TextView) root.findViewById(R.id.followButton);
        followDivider = root.findViewById(R.id.followDivider);
        followExtra = root.findViewById(R.id.followExtra);
        followButton.setOnClickListener(new FollowToggleListener(this));

        flagBadgeA = (TextView) root.findViewById(R.id.flagBadgeA);
        genderMaleIcon = (ImageView) root.findViewById(R.id.genderMaleIcon);
        genderFemaleIcon = (ImageView) root.findViewById(R.id.genderFemaleIcon);
        genderOtherIcon = (ImageView) root.findViewById(R.id.genderOtherIcon);
        authorBadge = (TextView) root.findViewById(R.id.authorBadge);
        artistBadge = (TextView) root.findViewById(R.id.artistBadge);
        editorBadge = (TextView) root.findViewById(R.id.editorBadge);
        flagBadgeB = (TextView) root.findViewById(R.id.flagBadgeB);
        flagBadgeC = (TextView) root.findViewById(R.id.flagBadgeC);

        followeeLayout = (LinearLayout) root.findViewById(R.id.followeeLayout);
        followerLayout = (LinearLayout) root.findViewById(R.id.followerLayout);
        bookLayout = (LinearLayout) root.findViewById(R.id.bookLayout);
        followeeTitle = (TextView) root.findViewById(R.id.followeeTitle);
        followerTitle = (TextView) root.findViewById(R.id.followerTitle);
        bookTitle = (TextView) root.findViewById(R.id.bookTitle);
        followeeEmptyText = (TextView) root.findViewById(R.id.followeeEmptyText);
        followerEmptyText = (TextView) root.findViewById(R.id.followerEmptyText);
        bookEmptyText = (TextView) root.findViewById(R.id.bookEmptyText);
        followeeMore = root.findViewById(R.id.followeeMore);
        // Each section's "more" view gets its own listener; followerMore uses
        // PrimaryActionClickListener.
        followeeMore.setOnClickListener(new FolloweeMoreClickListener(this));
        followerMore = root.findViewById(R.id.followerMore);
        followerMore.setOnClickListener(new PrimaryActionClickListener(this));
        bookMore = root.findViewById(R.id.bookMore);
        bookMore.setOnClickListener(new UserBooksMoreClickListener(this));
        // Each followee and follower row has its avatar ImageView as child 0, which
        // PressDimListener dims on touch. All ten rows share roleClickListener, and bindFollowees
        // and bindFollowers tag each row with its user id under R.id.targetId.
        RelativeLayout followeeRow1 = (RelativeLayout) root.findViewById(R.id.followeeRow1);
        followeeRow1.setOnTouchListener(new PressDimListener((ImageView) followeeRow1.getChildAt(0)));
        RelativeLayout followeeRow2 = (RelativeLayout) root.findViewById(R.id.followeeRow2);
        followeeRow2.setOnTouchListener(new PressDimListener((ImageView) followeeRow2.getChildAt(0)));
        RelativeLayout followeeRow3 = (RelativeLayout) root.findViewById(R.id.followeeRow3);
        followeeRow3.setOnTouchListener(new PressDimListener((ImageView) followeeRow3.getChildAt(0)));
        RelativeLayout followeeRow4 = (RelativeLayout) root.findViewById(R.id.followeeRow4);
        followeeRow4.setOnTouchListener(new PressDimListener((ImageView) followeeRow4.getChildAt(0)));
        RelativeLayout followeeRow5 = (RelativeLayout) root.findViewById(R.id.followeeRow5);
        followeeRow5.setOnTouchListener(new PressDimListener((ImageView) followeeRow5.getChildAt(0)));
        followeeRow1.setOnClickListener(roleClickListener);
        followeeRow2.setOnClickListener(roleClickListener);
        followeeRow3.setOnClickListener(roleClickListener);
        followeeRow4.setOnClickListener(roleClickListener);
        followeeRow5.setOnClickListener(roleClickListener);
        RelativeLayout followerRow1 = (RelativeLayout) root.findViewById(R.id.followerRow1);
        followerRow1.setOnTouchListener(new PressDimListener((ImageView) followerRow1.getChildAt(0)));
        RelativeLayout followerRow2 = (RelativeLayout) root.findViewById(R.id.followerRow2);
        followerRow2.setOnTouchListener(new PressDimListener((ImageView) followerRow2.getChildAt(0)));
        RelativeLayout followerRow3 = (RelativeLayout) root.findViewById(R.id.followerRow3);
        followerRow3.setOnTouchListener(new PressDimListener((ImageView) followerRow3.getChildAt(0)));
        RelativeLayout followerRow4 = (RelativeLayout) root.findViewById(R.id.followerRow4);
        followerRow4.setOnTouchListener(new PressDimListener((ImageView) followerRow4.getChildAt(0)));
        RelativeLayout followerRow5 = (RelativeLayout) root.findViewById(R.id.followerRow5);
        followerRow5.setOnTouchListener(new PressDimListener((ImageView) followerRow5.getChildAt(0)));
        followerRow1.setOnClickListener(roleClickListener);
        followerRow2.setOnClickListener(roleClickListener);
        followerRow3.setOnClickListener(roleClickListener);
        followerRow4.setOnClickListener(roleClickListener);
        followerRow5.setOnClickListener(roleClickListener);
        authorDividerA = root.findViewById(R.id.authorDividerA);
        authorDividerB = root.findViewById(R.id.authorDividerB);
        authorLayout = (RelativeLayout) root.findViewById(R.id.authorLayout);

        // The header is 180 dp tall; it is used below to push the scroll content and loading
        // overlay under the header.
        headerHeight = (int) (180 * app.displayMetrics.density);
        // When the app draws under the status bar, the spacer is sized to the status bar height
        // and the header, blur and action bar grow by it. Scroll content and the loading overlay
        // move down by header plus status bar: with density 2 and a 48 px status bar, headerHeight
        // is 360 and their top margin is 408.
        if (app.statusBarOverlap) {

            titleBarHeight = (int) (55 * app.displayMetrics.density);
            extraMargin = (int) (10 * app.displayMetrics.density);

            statusBarSpacer = root.findViewById(R.id.statusBarSpacer);
            spacerParams = statusBarSpacer.getLayoutParams();
            spacerParams.height = app.getStatusBarHeight();
            statusBarSpacer.setLayoutParams(spacerParams);
            // The spacer starts fully transparent but VISIBLE; StatusBarAlphaListener is attached
            // to the scroll view just below.
            statusBarSpacer.setAlpha(0f);
            statusBarSpacer.setVisibility(View.VISIBLE);

            profileScroll.setScrollListener(new StatusBarAlphaListener(this));
            ViewGroup.LayoutParams paramsA = headerImage.getLayoutParams();
            paramsA.height += app.getStatusBarHeight();
            headerImage.setLayoutParams(paramsA);
            ViewGroup.LayoutParams paramsB = headerBlur.getLayoutParams();
            paramsB.height += app.getStatusBarHeight();
            headerBlur.setLayoutParams(paramsB);

            View actionBar = root.findViewById(R.id.actionBar);
            ViewGroup.LayoutParams params2 = actionBar.getLayoutParams();
            params2.height += app.getStatusBarHeight();
            actionBar.setLayoutParams(params2);

            View scrollContent = root.findViewById(R.id.scrollContent);
            FrameLayout.LayoutParams contentParams =
                    (FrameLayout.LayoutParams) scrollContent.getLayoutParams();
            contentParams.setMargins(0, headerHeight + app.getStatusBarHeight(), 0, 0);
            scrollContent.setLayoutParams(contentParams);
            FrameLayout.LayoutParams loadingParams =
                    (FrameLayout.LayoutParams) avatarLoadingLayout.getLayoutParams();
            loadingParams.setMargins(0, headerHeight + app.getStatusBarHeight(), 0, 0);
            avatarLoadingLayout.setLayoutParams(loadingParams);
            View divider = root.findViewById(R.id.divider);
            FrameLayout.LayoutParams dividerParams =
                    (FrameLayout.LayoutParams) divider.getLayoutParams();
            dividerParams.setMargins(0, app.getStatusBarHeight(), 0, 0);
            divider.setLayoutParams(dividerParams);
        }


        // setDuration overrides the resource's duration with 200 ms. It drops to 0 when animations
        // are disabled, and the ImageClearAnimationListener stays attached either way.
        fadeInAnim = AnimationUtils.loadAnimation(app.activity, R.anim.slow_fade_in);
        fadeInAnim.setDuration(200);
        fadeInAnim.setAnimationListener(new ImageClearAnimationListener(this));
        if (app.settings.prefs.disableAnimation) {
            fadeInAnim.setDuration(0);
        }
    }

    /**
     * Tracking runs only once the loading overlay is gone. showUser hides it, so before the first
     * profile load nick may still be unset.
     */
    void refreshStatus(String buttonName) {
        if (avatarLoadingLayout.getVisibility() == View.GONE) {
            // The tracked page name joins nick and button with a slash: nick "reader" and button
            // "follow" give "reader/follow".
            JAnalyticsInterface.onPageStart(app.activity, nick + "/" + buttonName);
        }
    }

    /**
     * Loads the given (larger) avatar into the avatar view; the header blur follows through
     * avatarLoadListener.
     */
    final void loadBlurImage(String url) {
        imageLoader.displayImage(url, avatarView, avatarOptions, avatarLoadListener);
    }

    /**
     * bindUser 绑定用户
     *
     * @param newId        用户id
     * @param newAvatarUrl 用户头像地址
     */
    public void bindUser(int newId, String newAvatarUrl) {
        userId = newId;
        avatarUrl = newAvatarUrl;
        // An empty URL skips the early avatar display, but userInfo is still requested; the
        // coverUrl tag lets onCovered redisplay the avatar after onHidden clears it.
        if (!avatarUrl.equals("")) {
            avatarView.setTag(R.id.coverUrl, avatarUrl);
            imageLoader.displayImage(avatarUrl, avatarView, avatarOptions);
        }
        // The body is built by concatenation: uid 42 gives {"uid":42}. The response goes to
        // userInfoCallback.
        infoRequest.requestByName("userInfo", "{\"uid\":" + userId + "}", userInfoCallback);
    }

    /**
     * showUser 拆解用户详情页面，填充所有内容
     */
    final void showUser() {
        // Set only when is_author is true; it decides whether written books are requested at the
        // end.
        boolean authorOnly = false;
        // Any missing key or wrong type in userJson throws and skips the remaining steps in this
        // block. hideLoading and the list requests below still run.
        try {
            // Profile avatars use size min160, while list avatars use min80. An empty avatar path
            // yields "...&path=&type=avatar&size=min160", which is checked below.
            String newAvatarUrl = app.settings.apiUrl + "v1/image/jump?X-DEVICE=1&path="
                    + userJson.getString("avatar") + "&type=avatar&size=min160";

            // On one's own profile, the follow button, its divider and its extra view are hidden.
            if (userId == app.settings.user.uid) {
                followButton.setVisibility(View.GONE);
                followDivider.setVisibility(View.GONE);
                followExtra.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                followDivider.setVisibility(View.VISIBLE);
                followExtra.setVisibility(View.VISIBLE);
            }

            nick = userJson.getString("nick");
            nickText.setText(nick);
            signText.setText(userJson.getString("sign"));

            // All flag badges are reset first, so at most one shows; flags other than 1, 2 and 11
            // show none.
            flagBadgeA.setVisibility(View.GONE);
            flagBadgeB.setVisibility(View.GONE);
            flagBadgeC.setVisibility(View.GONE);
            switch (userJson.getInt("flag")) {
                case 1:
                    flagBadgeA.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    flagBadgeB.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    flagBadgeC.setVisibility(View.VISIBLE);
                    break;
            }

            // As with flags, gender values other than 1, 2 and 4 leave every gender icon hidden.
            genderMaleIcon.setVisibility(View.GONE);
            genderFemaleIcon.setVisibility(View.GONE);
            genderOtherIcon.setVisibility(View.GONE);
            switch (userJson.getInt("gender")) {
                case 1:
                    genderMaleIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    genderFemaleIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    genderOtherIcon.setVisibility(View.VISIBLE);
                    break;
            }

            // The author badge, both author dividers and the author section are shown or hidden
            // together.
            if (userJson.getBoolean("is_author")) {
                authorBadge.setVisibility(View.VISIBLE);
                authorDividerA.setVisibility(View.VISIBLE);
                authorDividerB.setVisibility(View.VISIBLE);
                authorLayout.setVisibility(View.VISIBLE);
                authorOnly = true;
            } else {
                authorBadge.setVisibility(View.GONE);
                authorDividerA.setVisibility(View.GONE);
                authorDividerB.setVisibility(View.GONE);
                authorLayout.setVisibility(View.GONE);
            }

            if (userJson.getBoolean("is_artist")) {
                artistBadge.setVisibility(View.VISIBLE);
            } else {
                artistBadge.setVisibility(View.GONE);
            }

            if (userJson.getBoolean("is_editor")) {
                editorBadge.setVisibility(View.VISIBLE);
            } else {
                editorBadge.setVisibility(View.GONE);
            }

            updateFollowButton();

            // If the URL equals the one bindUser already displayed, nothing is reloaded and no
            // blurred header is produced here.
            if (!newAvatarUrl.equals(avatarUrl)) {
                avatarUrl = newAvatarUrl;
                avatarView.setTag(R.id.coverUrl, avatarUrl);
                // An empty avatar path is displayed without avatarLoadListener, so no blur runs
                // and the header image stays unset.
                if (avatarUrl.contains("&path=&")) {
                    imageLoader.displayImage(avatarUrl, avatarView, avatarOptions);
                } else {
                    imageLoader.displayImage(avatarUrl, avatarView, avatarOptions, avatarLoadListener);
                }
            }

        } catch (Exception ignored) {
        }

        hideLoading();
        // 获取关注者、粉丝、作品列表
        infoRequest.requestByName("userFollowee", "{\"uid\":" + userId + ",\"page\":1,\"pageSize\":5}",
                followeeCallback);
        followerRequest.requestByName("userFollower", "{\"uid\":" + userId + ",\"page\":1,\"pageSize\":5}",
                followerCallback);
        if (authorOnly) {
            bookRequest.requestByName("writtenBooks", "{\"uid\":" + userId + ",\"page\":1,\"pageSize\":4}",
                    writtenBooksCallback);
        }
    }

    final void updateFollowButton() {
        try {
            // isFollowed picks the unfollow text and bookListItem colour, or the follow text and
            // followButton colour. If the key is missing, the button keeps its current state.
            if (userJson.getBoolean("isFollowed")) {
                followButton.setText(app.activity.getString(R.string.unfollow));
                followButton.setTextColor(ContextCompat.getColor(app.activity, R.color.bookListItem));
            } else {
                followButton.setText(app.activity.getString(R.string.follow));
                followButton.setTextColor(ContextCompat.getColor(app.activity, R.color.followButton));
            }
        } catch (Exception ignored) {
        }
    }

    final void bindFollowees() {
        // The count is capped at 5 rows; when it is 0, the whole section is hidden.
        int maxItemCount = Math.min(5, followeeArray.length());
        if (maxItemCount == 0) {
            followeeLayout.setVisibility(View.GONE);
        } else {
            followeeLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout item;
        // Rows are layout children 1 to 5, since child 0 is skipped by the i + 1 offset. A bad
        // entry stops the loop, and rows past the count keep their previous visibility.
        for (int i = 0; i < maxItemCount; i++) {
            try {
                JSONObject newUser = followeeArray.getJSONObject(i);
                String newAvatarUrl = app.settings.apiUrl + "v1/image/jump?X-DEVICE=1&path="
                        + newUser.getString("avatar") + "&type=avatar&size=min80";
                item = (RelativeLayout) followeeLayout.getChildAt(i + 1);
                // The URL tag on the avatar view is what onCovered reloads after onHidden clears
                // the bitmap.
                item.getChildAt(0).setTag(R.id.coverUrl, newAvatarUrl); // avatar
                ((TextView) item.getChildAt(1)).setText(newUser.getString("nick")); // name
                imageLoader.displayImage(newAvatarUrl, (ImageView) item.getChildAt(0), listAvatarOptions);
                // The user id is stored under R.id.targetId on the row itself, which carries
                // roleClickListener.
                item.setTag(R.id.targetId, newUser.getInt("id"));
                item.setVisibility(View.VISIBLE);

            } catch (Exception ignored) {
                break;
            }
        }

        // The empty text is hidden whatever the count; with no followees the whole layout is
        // already gone.
        followeeEmptyText.setVisibility(View.GONE);
    }

    final void bindFollowers() {
        // Same as bindFollowees, over followerArray and followerLayout, capped at 5 rows starting
        // at child 1.
        int maxItemCount = Math.min(5, followerArray.length());
        if (maxItemCount == 0) {
            followerLayout.setVisibility(View.GONE);
        } else {
            followerLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout item;
        for (int i = 0; i < maxItemCount; i++) {
            try {
                JSONObject newUser = followerArray.getJSONObject(i);
                String newAvatarUrl = app.settings.apiUrl + "v1/image/jump?X-DEVICE=1&path="
                        + newUser.getString("avatar") + "&type=avatar&size=min80";
                item = (RelativeLayout) followerLayout.getChildAt(i + 1);
                item.getChildAt(0).setTag(R.id.coverUrl, newAvatarUrl); // avatar
                ((TextView) item.getChildAt(1)).setText(newUser.getString("nick")); // name
                imageLoader.displayImage(newAvatarUrl, (ImageView) item.getChildAt(0), listAvatarOptions);
                // Each follower row is tagged with its user id under R.id.targetId for the shared
                // roleClickListener.
                item.setTag(R.id.targetId, newUser.getInt("id"));
                item.setVisibility(View.VISIBLE);

            } catch (Exception ignored) {
                break;
            }
        }

        followerEmptyText.setVisibility(View.GONE);
    }

    final void bindBooks() {
        // Cover height is a quarter of the screen width less 60 dp, times 1.5. At 1080 px and
        // density 3: (1080 - 180) / 4 = 225, times 1.5 = 337.5, truncated to 337.
        int itemHeight = (int) ((app.displayMetrics.widthPixels - 60 * app.displayMetrics.density)
                / 4 * 1.5F);
        // The book count is not capped; the loop always visits exactly four slots and ignores
        // entries past the fourth.
        int maxItemCount = bookArray.length();
        if (maxItemCount == 0) {
            bookLayout.setVisibility(View.GONE);
        } else {
            bookLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < 4; i++) {
            try {
                LinearLayout item = (LinearLayout) bookLayout.getChildAt(i + 1);
                // Listeners are cleared first so a slot that ends up hidden does not react to
                // touches from an earlier binding.
                item.setOnTouchListener(null);
                item.setOnClickListener(null);

                if (i < maxItemCount) {
                    JSONObject newBook = bookArray.getJSONObject(i);
                    String newAvatarUrl = app.settings.apiUrl + "v1/image/jump?X-DEVICE=1&path="
                            + newBook.getString("cover") + "&type=book&size=min200";
                    RelativeLayout cover = (RelativeLayout) item.getChildAt(0);
                    cover.getLayoutParams().height = itemHeight;
                    ImageView image = (ImageView) cover.getChildAt(0);
                    image.getLayoutParams().height = itemHeight;
                    // The item's view id is replaced by the book id. Its tags carry the author,
                    // the cover URL and the indented description; onCovered reads the coverUrl tag
                    // from the item, not from the image.
                    item.setId(newBook.getInt("id"));
                    item.setTag(R.id.targetTitle, newBook.getString("author")); // author
                    item.setTag(R.id.coverUrl, newAvatarUrl);
                    item.setTag(R.id.coverBlur, // about
                            ParagraphIndenter.indentParagraphs(newBook.getString("about")));
                    item.setOnClickListener(bookClickListener);
                    item.setOnTouchListener(new PressDimListener(image));
                    imageLoader.displayImage(newAvatarUrl, image, bookCoverOptions);
                    // formatCount returns at least two strings, which are joined: the word count
                    // plus the words label, then the hot count alone.
                    String[] viewDisplay = app.webNavigator.formatCount(newBook.getInt("words"));
                    ((TextView) cover.getChildAt(1)).setText(viewDisplay[0] + viewDisplay[1] +
                            app.activity.getString(R.string.words));
                    viewDisplay = app.webNavigator.formatCount(newBook.getInt("hot"));
                    ((TextView) cover.getChildAt(2)).setText(viewDisplay[0] + viewDisplay[1]);
                    ((TextView) item.getChildAt(1)).setText(newBook.getString("name")); // name
                    item.setVisibility(View.VISIBLE);
                } else {
                    // Unused slots become INVISIBLE rather than GONE, so they keep their space in
                    // the layout.
                    item.setVisibility(View.INVISIBLE);
                }

            } catch (Exception ignored) {
                break;
            }
        }

        bookEmptyText.setVisibility(View.GONE);
    }

    private void showLoading() {
        // The retry button is disabled while loading; showGif re-enables it.
        retryButton.setEnabled(false);
        loadingGif.setImageDrawable(app.settings.loadingGif);
        retryButton.setText(app.activity.getString(R.string.loading).replace("A", "0"));
        avatarLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Clearing both the bitmap and the drawable drops the view's hold on the loading
        // animation.
        loadingGif.setImageBitmap(null);
        loadingGif.setImageDrawable(null);
        avatarLoadingLayout.setVisibility(View.GONE);
    }

    final void showGif() {
        retryButton.setText(app.activity.getString(R.string.retry));
        retryButton.setEnabled(true);
        // Stopping and resetting to frame 0 before starting makes the failure animation replay
        // from its first frame each time.
        app.settings.style.failGif.stop();
        app.settings.style.failGif.selectDrawable(0);
        loadingGif.setImageDrawable(app.settings.style.failGif);
        app.settings.style.failGif.start();
        avatarLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void onHidden() {
        // Bitmaps are released from every avatar and cover view, but the coverUrl tags remain,
        // which is what onCovered reloads from. The loop counts 5, 5 and 4 match the preset rows.
        avatarView.setImageBitmap(null);
        headerImage.setImageBitmap(null);
        headerBlur.setImageBitmap(null);

        for (int i = 0; i < 5; i++) {
            ((ImageView) ((RelativeLayout) followeeLayout.getChildAt(i + 1))
                    .getChildAt(0)).setImageBitmap(null);
        }

        for (int i = 0; i < 5; i++) {
            ((ImageView) ((RelativeLayout) followerLayout.getChildAt(i + 1))
                    .getChildAt(0)).setImageBitmap(null);
        }

        for (int i = 0; i < 4; i++) {
            ((ImageView) ((RelativeLayout) ((LinearLayout) bookLayout.getChildAt(i + 1))
                    .getChildAt(0)).getChildAt(0)).setImageBitmap(null);
        }
    }

    @Override
    public void trackPageEnd() {
        // Views are cleared first, then the blurred bitmap is recycled. The try absorbs the
        // NullPointerException when no avatar was ever loaded or it was already released.
        onHidden();

        try {
            avatarBitmap.recycle();
            avatarBitmap = null;
        } catch (Exception ignored) {
        }

        super.trackPageEnd();
    }

    @Override
    public void trackPageStart() {
        // The refresh runs through root.post, after the current UI work, rather than inside this
        // call.
        if (needsRefresh) {
            root.post(new UserProfileRefreshRunnable(this));
        }
        super.trackPageStart();
    }

    @Override
    public void fireCallback() {
    }

    @Override
    public void onPushing() {
        // The loading overlay also blocks refreshStatus tracking until showUser hides it.
        showLoading();
    }

    @Override
    public void onCovered() {
        // The avatar reloads from its URL tag; with no tag (for example, bindUser got an empty URL
        // and showUser never ran), nothing is loaded.
        Object avatarTag = avatarView.getTag(R.id.coverUrl);
        if (avatarTag != null) {
            imageLoader.displayImage(avatarTag.toString(), avatarView, avatarOptions);
        }
        // With no blurred bitmap, the placeholder goes into headerBlur; otherwise the kept bitmap
        // is set again on headerImage.
        if (avatarBitmap == null) {
            headerBlur.setImageResource(R.drawable.user_blur);
        } else {
            headerImage.setImageBitmap(avatarBitmap);
        }

        // List avatars are reloaded with smallAvatarOptions, so they reappear without the fade
        // used in the bind methods.
        for (int i = 0; i < 5; i++) {
            ImageView target = (ImageView) ((RelativeLayout) followeeLayout.getChildAt(i + 1))
                    .getChildAt(0);
            if (target.getTag(R.id.coverUrl) != null) {
                imageLoader.displayImage(target.getTag(R.id.coverUrl).toString(), target, smallAvatarOptions);
            }
        }

        for (int i = 0; i < 5; i++) {
            ImageView target = (ImageView) ((RelativeLayout) followerLayout.getChildAt(i + 1))
                    .getChildAt(0);
            if (target.getTag(R.id.coverUrl) != null) {
                imageLoader.displayImage(target.getTag(R.id.coverUrl).toString(), target, smallAvatarOptions);
            }
        }

        // For books, the URL tag sits on the item layout, while the image is its first child's
        // first child.
        for (int i = 0; i < 4; i++) {
            if (bookLayout.getChildAt(i + 1).getTag(R.id.coverUrl) != null) {
                imageLoader.displayImage(bookLayout.getChildAt(i + 1).getTag(R.id.coverUrl).toString(),
                        (ImageView) ((RelativeLayout) ((LinearLayout) (bookLayout.getChildAt(i + 1)))
                                .getChildAt(0)).getChildAt(0),
                        thinLineOptions);
            }
        }
    }

    /**
     * These handlers and listeners are created with this at construction; initBackButton then sets
     * their context.
     */
    JsonResponseHandler userInfoCallback = new UserProfileInfoCallback(this);

    private JsonResponseHandler followeeCallback = new UserListCallback(this);

    private JsonResponseHandler followerCallback = new FollowingListCallback(this);

    JsonResponseHandler recommendCallbackA = new FollowCallback(this);

    JsonResponseHandler recommendCallbackB = new UnfollowCallback(this);

    private JsonResponseHandler writtenBooksCallback = new BookListCallback(this);

    private View.OnClickListener roleClickListener = new ProfileUserClickListener(this);

    private View.OnClickListener bookClickListener = new ProfileBookClickListener(this);

    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener avatarLoadListener = new AvatarLoadListener(this);

    /**
     * Checked in trackPageStart to decide whether a refresh is posted.
     */
    boolean needsRefresh = false;
}
