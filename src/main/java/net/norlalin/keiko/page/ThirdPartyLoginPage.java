/*
 * Third-party login screen. initBackButton builds it: phone-login and register tabs, three social
 * buttons, the agreement checkbox with two linked ranges of text, and two columns of tiled
 * background images slid diagonally by a looping animator. A social button shows the full-screen
 * loadingView, sets platform and posts AuthorizeTask; JShare then calls ThirdPartyAuthListener,
 * which calls loginByThirdParty with LoginCallback, which calls myInfos with UserInfoCallback.
 * Lifecycle hooks start, pause, resume and stop the animation and set app.locked from the
 * agreement state.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.AuthListener;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LinkTouchMovement;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.PressDimListener;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ThirdPartyLoginPage extends Page  {

    FrameLayout leftColumn;
    FrameLayout rightColumn;
    TextView loginButton;
    TextView registerButton;
    View mask;
    LinearLayout contentLayout;
    ImageView wechatButton;
    ImageView qqButton;
    ImageView weiboButton;
    LinearLayout agreeRow;
    TextView agreementText;

    /**
     * Full-screen overlay added to root by showLoading and removed by HideLoadingTask; each show
     * must be paired with a hide, since adding a view that already has a parent throws.
     */
    GifImageView loadingView;
    /**
     * Eight background tiles, used in turn by row index modulo 8.
     */
    private Integer[] loadingFrames = {R.drawable.loading_01, R.drawable.loading_02,
            R.drawable.loading_03, R.drawable.loading_04, R.drawable.loading_05,
            R.drawable.loading_06, R.drawable.loading_07, R.drawable.loading_08};

    ApiClient api;

    private Runnable hideLoadingTask = new HideLoadingTask(this);
    /**
     * Platform code read by AuthorizeTask and sent as bindType: 1 Weibo, 2 WeChat, 3 QQ; each
     * social button sets it before posting authorizeTask.
     */
    int platform = 2;
    Runnable authorizeTask = new AuthorizeTask(this);
    /**
     * Request body built by ThirdPartyAuthListener from the latest successful authorization.
     */
    JSONObject bindParams;
    AuthListener authListener = new ThirdPartyAuthListener(this);
    JsonResponseHandler infoCallback = new UserInfoCallback(this);
    /**
     * Token from the loginByThirdParty or myInfos response; UserInfoCallback saves it again
     * together with the user data.
     */
    JSONObject tokenInfo;
    JsonResponseHandler loginCallback = new LoginCallback(this);

    /**
     * Horizontal and vertical travel of the background columns, set in initBackButton and read by
     * ScrollUpdateListener.
     */
    float scrollWidth;
    float scrollHeight;
    private ValueAnimator scrollAnimator;
    /**
     * Tracks whether the animator runs, so repeated start, stop and pause calls return early.
     */
    private boolean scrolling = false;
    /**
     * Play time saved by pauseScroll below API 19, where ValueAnimator has no pause.
     */
    private long pausedPlayTime = 0;

    /**
     * Performs the whole page setup: initPage with the layout first, then the base back-button
     * setup, then the views are looked up from root and wired.
     */
    @Override
    protected void initBackButton() {
        mode = 1;

        initPage(R.layout.third_party_login, "pLoginHint",false);
        super.initBackButton();

        api = new ApiClient();
        // The info handler is told to skip decryption; the login handler keeps its default.
        infoCallback.setContext(app.activity);
        infoCallback.disableDecryption();
        loginCallback.setContext(app.activity);

        leftColumn = (FrameLayout) root.findViewById(R.id.left_column);
        rightColumn = (FrameLayout) root.findViewById(R.id.right_column);

        loginButton = (TextView) root.findViewById(R.id.login_mode_button);
        loginButton.setOnClickListener(new LoginButtonListener(this));
        registerButton = (TextView) root.findViewById(R.id.register_mode_button);
        registerButton.setOnClickListener(new LoginTabListener(this));

        mask = root.findViewById(R.id.gray_mask);
        contentLayout = (LinearLayout) root.findViewById(R.id.third_party_layout);

        wechatButton = (ImageView) root.findViewById(R.id.third_party_wechat_login);
        wechatButton.setOnTouchListener(new PressDimListener());
        wechatButton.setOnClickListener(new WechatAuthListener(this));
        qqButton = (ImageView) root.findViewById(R.id.third_party_qq_login);
        qqButton.setOnTouchListener(new PressDimListener());
        qqButton.setOnClickListener(new QqAuthListener(this));
        weiboButton = (ImageView) root.findViewById(R.id.third_party_weibo_login);
        weiboButton.setOnTouchListener(new PressDimListener());
        weiboButton .setOnClickListener(new WeiboAuthListener(this));

        agreementText = (TextView) root.findViewById(R.id.agreement_text);
        agreeRow = (LinearLayout) root.findViewById(R.id.agree_row);
        agreeRow.setOnClickListener(new AgreeToggleListener(this));

        // Rebuilds the layout's agreement string so link spans can be attached.
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText.getText().toString());

        PrivacyLinkSpan privacyLinkSpan = new PrivacyLinkSpan(this,
                ContextCompat.getColor(app.activity, R.color.color_link),
                ContextCompat.getColor(app.activity, R.color.color_text_secondary),
                ContextCompat.getColor(app.activity, R.color.color_link_selected)
        );
        AgreementLinkSpan agreementLinkSpan = new AgreementLinkSpan(this,
                ContextCompat.getColor(app.activity, R.color.color_link),
                ContextCompat.getColor(app.activity, R.color.color_text_secondary),
                ContextCompat.getColor(app.activity, R.color.color_link_selected)
        );
        // Fixed character ranges, end exclusive: the privacy link covers indexes 7 to 16 and the
        // agreement link 19 to 30. They must match the agreement_text string, and a string shorter
        // than 31 characters makes setSpan throw.
        builder.setSpan(privacyLinkSpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(agreementLinkSpan, 19, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Transparent highlight hides the TextView's default click highlight, leaving the spans'
        // own pressed colours.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(builder);
        agreementText.setMovementMethod(LinkTouchMovement.getInstance());


        // Taps on the mask go back only while the agreement is checked, as ContentClickListener
        // tests the mask's alpha.
        mask.setOnClickListener(new ContentClickListener(this));

        // create each image view

        final int loadingImageWidth = (int) (998 * app.displayMetrics.density);
        final int loadingImageHeight = (int) (650 * app.displayMetrics.density);
        final int loadingImageStepHorizontal = (int) (60 * app.displayMetrics.density);

        final int loadingImageStepVertical = (int) (173 * app.displayMetrics.density);
        final int loadingImageStepVertical2 = (int) (152.5f * app.displayMetrics.density);

        // the columns move along a 30 degree diagonal (dy = dx / sqrt(3))
        scrollWidth = Math.max(0, loadingImageWidth - app.displayMetrics.widthPixels
                - loadingImageStepHorizontal - loadingImageStepHorizontal);
        // At density 2 on a 1080 px wide screen: width 1996 px, step 120 px, scrollWidth = 1996 -
        // 1080 - 240 = 676 px and scrollHeight = 676 / 1.732 ≈ 390 px; Math.max keeps 0 when the
        // screen is wider than that.
        scrollHeight = scrollWidth / 1.7320508f;
        // Whole seconds of travel at 6 dp per second: 676 / 12 = 56.3 truncates to 56, giving
        // 56000 ms per direction.
        final int scrollDuration = (int) (scrollWidth / (6.0 * app.displayMetrics.density)) * 1000;

        // Rows to cover the screen height plus one: a 2000 px tall screen at density 2 has step
        // 305 px, ceil(6.56) = 7, plus 1 gives 8 rows.
        int loadingImageRows = (int) Math.ceil(app.displayMetrics.heightPixels / (float) loadingImageStepVertical2) + 1;
        ImageView imageView;
        FrameLayout.LayoutParams imageViewLayoutParams;

        for (int i = 0; i < loadingImageRows; i++) {
            imageView = new ImageView(app.activity);
            imageViewLayoutParams = new FrameLayout.LayoutParams(loadingImageWidth, loadingImageHeight);
            // Row i is offset i times 173 dp from the top; even rows go to the left column and odd
            // rows to the right, so each column holds every other row.
            imageViewLayoutParams.setMargins(0, i * loadingImageStepVertical, 0, 0);
            imageView.setLayoutParams(imageViewLayoutParams);

            try {
                imageView.setImageResource(loadingFrames[i % 8]);
            } catch (Exception e) {
                try {
                    imageView.setImageResource(loadingFrames[0]);
                } catch (Exception ignored) {}
            }

            if (i % 2 == 0) {
                leftColumn.addView(imageView);
            } else {
                rightColumn.addView(imageView);
            }
        }

        // Places the right column where ScrollUpdateListener puts it at value 0, so the first
        // frame does not jump.
        rightColumn.setTranslationX(-scrollWidth);
        rightColumn.setTranslationY(scrollHeight);

        scrollAnimator = new ValueAnimator();
        // A null interpolator makes the motion linear.
        scrollAnimator.setInterpolator(null);
        scrollAnimator.setFloatValues(0, scrollWidth);
        scrollAnimator.setDuration(scrollDuration);
        // -1 repeats forever, and REVERSE makes the columns slide back and forth instead of
        // snapping back.
        scrollAnimator.setRepeatCount(-1);
        scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scrollAnimator.addUpdateListener(new ScrollUpdateListener(this));

        loadingView = new GifImageView(app.activity);
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingView.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.color_background_gallery));
        loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Clickable so touches on the overlay are consumed and do not reach the buttons underneath
        // while loading.
        loadingView.setClickable(true);
    }

    final void showLoading() {
        // Uses the shared loading drawable from settings; HideLoadingTask clears it again.
        loadingView.setImageDrawable(app.settings.loadingGif);
        ((FrameLayout) root).addView(loadingView);
    }

    final void hideLoadingOnUi() {
        // Callers include the JShare and API callbacks, so the removal is posted to the UI thread.
        app.activity.runOnUiThread(hideLoadingTask);
    }

    private void startScroll() {
        // With animations disabled in prefs, startScroll does nothing.
        if (app.settings.prefs.disableAnimation) {
            return;
        }

        if (scrolling) {
            return;
        }

        scrolling = true;

        scrollAnimator.start();
    }

    private void stopScroll() {
        if (!scrolling) {
            return;
        }

        scrolling = false;

        scrollAnimator.cancel();
    }

    private void pauseScroll() {
        if (!scrolling) {
            return;
        }

        scrolling = false;

        // pause and resume need API 19; older versions cancel and keep the play time for
        // resumeScroll.
        if (Build.VERSION.SDK_INT >= 19) {
            scrollAnimator.pause();
        } else {
            pausedPlayTime = scrollAnimator.getCurrentPlayTime();
            scrollAnimator.cancel();
        }
    }

    private void resumeScroll() {
        if (scrolling) {
            return;
        }

        scrolling = true;

        if (Build.VERSION.SDK_INT >= 19) {
            scrollAnimator.resume();
        } else {
            scrollAnimator.start();
            // Restarts, then seeks to the saved play time so the columns continue from where they
            // stopped.
            scrollAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    /**
     * Resumes the background animation and re-locks the app while the agreement tag is null, that
     * is, unchecked.
     */
    @Override
    public void fireCallback() {
        resumeScroll();

        if (agreementText.getTag() == null) {
            app.locked = true;
        }
    }

    @Override
    public void trackPageStart() {
        startScroll();
    }

    @Override
    public void onPushing() {
    }

    @Override
    public void onHidden() {

    }

    /**
     * Pauses the background and unlocks the app as the page is popped, so a lock set while the
     * agreement was unchecked does not outlive this page.
     */
    @Override
    public void onPopping() {
        pauseScroll();
        app.locked = false;
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    /**
     * Stops the animator before dropping the tiles, then lets the base class finish.
     */
    @Override
    public void trackPageEnd() {
        stopScroll();
        leftColumn.removeAllViews();
        rightColumn.removeAllViews();
        super.trackPageEnd();
    }
}
