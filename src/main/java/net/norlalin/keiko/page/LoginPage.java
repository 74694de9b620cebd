/*
 * Builds and drives a login screen that switches among four forms in one layout: phone entry,
 * six-box SMS code entry, username and password, and email registration, over an animated cloud
 * backdrop. initBackButton looks up every view, attaches listener objects that each hold this page
 * and call back into its package-private fields and methods, and lays out the cloud images and
 * their looping animator. The show...Mode methods swap which form is visible, and the submit and
 * request methods read the inputs, build requestBody and send it through loginApi to a
 * JsonResponseHandler. submitPhoneLogin stores phoneNumber, which showCodeLoginMode and
 * submitCodeLogin read later. Page lifecycle hooks start, pause, resume and stop the cloud
 * animation.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.AuthListener;

import java.util.Timer;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.LinkTouchMovement;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.PressDimListener;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LoginPage extends Page {

    /**
     * Each show...Mode method makes one of these four form containers visible and hides the other
     * three.
     */
    View loginFormView, codeFormView, passwordFormView, registerFormView;
    EditText phoneInput;
    TextView phoneAreaText, phoneCodeText, sendCodeButton, hintText;
    private TextView modeSwitchText;
    private View phoneLoginDivider, sendCodeRow, sendCodeRowAlt;
    View phoneClearView;
    EditText codeBox1, codeBox2, codeBox3, codeBox4, codeBox5, codeBox6;
    /**
     * The six code boxes in a fixed order, filled at the end of their setup; every index helper
     * below assumes exactly six entries in this order.
     */
    private EditText[] codeBoxes;
    TextView passwordModeText, codeSubmitButton, resendCodeText, titleText;
    private TextView codeHintText;
    View codeLoginView;
    private View phoneLoginRow, modeRowView;
    LinearLayout agreementBox;
    TextView agreementText;
    EditText usernameInput, passwordInput;
    View passwordClearView;
    TextView passwordSubmitButton;
    EditText registerEmailInput, registerCodeInput, registerPasswordInput;
    TextView registerCodeHint, registerSendCodeButton, registerSubmitButton;
    View registerClearView;
    private View registerRowView, forgotPasswordView, switchModeView;
    /**
     * Trimmed phone number from the last submitPhoneLogin; showCodeLoginMode and submitCodeLogin
     * read it, so it is null until a phone submit has run.
     */
    String phoneNumber;
    /**
     * Each show...Mode method that takes a flag stores it here, and ModeSwitchListener and
     * PhoneModeListener pass it back unchanged.
     */
    boolean passwordMode = false;

    FrameLayout leftCloudLayer, rightCloudLayer;
    private ImageView eyeIcon1, eyeIcon2, eyeIcon3;
    /**
     * Cloud drift distances in pixels, computed in initBackButton; floatWidth is also the
     * animator's end value.
     */
    float floatWidth, floatHeight;
    /**
     * Sizes converted from dp to pixels once, with truncation, e.g. 50 dp at density 2.0 gives 100
     * px.
     */
    int sizeSmall, clearWidthPixels, sizeXLarge, sizeMedium, sizeLarge;
    GifImageView loadingGif;

    private ValueAnimator floatAnimator;
    /**
     * Guards start, stop, pause and resume so each acts only on a change of state; pause and stop
     * clear it.
     */
    private boolean animating = false;
    /**
     * Eight backdrop slices, cycled by row index modulo 8.
     */
    private Integer[] cloudImageIds = {R.drawable.book_slice_1, R.drawable.book_slice_2, R.drawable.book_slice_3, R.drawable.book_slice_4, R.drawable.book_slice_5, R.drawable.book_slice_6, R.drawable.book_slice_7, R.drawable.book_slice_8};
    /**
     * Play position kept by pauseFloatAnimation on API levels below 19, where ValueAnimator has no
     * pause.
     */
    private long savedAnimationTime = 0;

    JsonResponseHandler phoneLoginListener = new PhoneCheckResponseCallback(this);
    private Timer countdownTimer;
    private int countdownSeconds;
    JSONObject loginResponse;
    private Runnable removeOverlayTask = new RemoveOverlayTask(this);

    /**
     * Rebuilt by every submit and request method just before sending, so only the latest request
     * body is held.
     */
    JSONObject requestBody;
    ApiClient loginApi;

    AuthListener authListener = new LoginAuthListener(this);
    JsonResponseHandler thirdPartyCallback = new LoginResponseCallback(this);

    int thirdPartyType = 2;
    Runnable authorizeTask = new ThirdPartyAuthorizeTask(this);

    DefaultHandler regionChangeHandler = new RegionChangeHandler(this);

    private View.OnClickListener resendClickListener = new SendPhoneCodeClick(this);
    Handler uiHandler = new LoginCountdownHandler(this);

    /**
     * Value given to showCodeLoginMode; 1 switches the code form to registration wording and shows
     * the agreement box.
     */
    private int loginMode = 0;
    /**
     * submitCodeLogin calls clearFocus on this outside its try block, so it must be set before a
     * code submit; this class itself never assigns it.
     */
    EditText focusedCodeBox = null;
    /**
     * One shared focus listener and one shared text watcher serve all six code boxes.
     */
    private View.OnFocusChangeListener codeFocusListener = new CodeBoxFocusListener(this);
    private TextWatcher codeTextWatcher = new FieldTextWatcher(this);
    private View.OnClickListener forgotClickListener = new SubmitFormClick(this);
    /**
     * Shared by code login, password login and registration; initBackButton turns its decryption
     * off.
     */
    JsonResponseHandler loginResultListener = new RegisterResponseCallback(this);
    /**
     * 1 makes showPasswordMode use an email-type username field; 2 makes submitPasswordLogin send
     * lgt=username.
     */
    int loginType = 1;

    private View.OnClickListener switchModeListener = new PasswordVisibilityToggle(this);
    private View.OnFocusChangeListener inputFocusListener = new PasswordFocusHideListener(this);
    private TextWatcher inputTextWatcher = new PasswordFieldWatcher(this);

    private View.OnFocusChangeListener registerFocusListener = new RegisterFormFocusListener(this);
    private TextWatcher registerTextWatcher = new RegisterInputWatcher(this);
    private JsonResponseHandler registerCodeListener = new RegisterCodeCallback(this);

    private Timer registerCountdownTimer;
    /**
     * True from startRegisterCountdown until that countdown reaches zero.
     */
    boolean registerCodeSent = false;
    private int registerCountdownSeconds;
    Handler uiUpdateHandler = new RegisterCountdownHandler(this);

    @Override
    protected void initBackButton() {
        // bgColor is assigned before super.initPage runs, and every view lookup on root comes
        // after it.
        super.bgColor = ContextCompat.getColor(app.activity, R.color.kwhite);
        super.initPage(R.layout.page_nlogin, "pNLogin");
        super.initBackButton();

        loginApi = new ApiClient();

        // Every response handler gets the activity as its context; only loginResultListener has
        // decryption turned off.
        phoneLoginListener.setContext(app.activity);
        thirdPartyCallback.setContext(app.activity);
        loginResultListener.setContext(app.activity);
        loginResultListener.disableDecryption();
        registerCodeListener.setContext(app.activity);

        leftCloudLayer = root.findViewById(R.id.left_cloud_layer);
        rightCloudLayer = root.findViewById(R.id.right_cloud_layer);

        titleText = root.findViewById(R.id.login_title);

        modeSwitchText = root.findViewById(R.id.phone_login_hint);
        modeSwitchText.setOnClickListener(new ModeSwitchListener(this));

        modeRowView = root.findViewById(R.id.login_mode_tr);
        loginFormView = root.findViewById(R.id.login_form);
        codeFormView = root.findViewById(R.id.code_form);
        passwordFormView = root.findViewById(R.id.password_form);
        registerFormView = root.findViewById(R.id.register_form);

        sendCodeButton = root.findViewById(R.id.send_code);
        sendCodeButton.setOnClickListener(new PageRefreshClick(this));

        hintText = root.findViewById(R.id.phone_hint);

        phoneInput = root.findViewById(R.id.phone_input);
        phoneInput.setOnEditorActionListener(new EditorRefreshListener(this));
        phoneInput.setOnFocusChangeListener(new HideKeyboardOnBlurListener(this));
        phoneInput.addTextChangedListener(new PhoneInputWatcher(this));

        phoneAreaText = root.findViewById(R.id.area_text);
        phoneCodeText = root.findViewById(R.id.code_text);
        sendCodeRow = root.findViewById(R.id.phone_code_row);
        sendCodeRow.setOnClickListener(new LoginCountryClickListener(this));
        phoneClearView = root.findViewById(R.id.phone_clear);
        phoneClearView.setOnClickListener(new ClearPhoneClickListener(this));

        codeLoginView = root.findViewById(R.id.code_back);
        codeLoginView.setOnClickListener(new ClearFormClickListener(this));
        phoneLoginRow = root.findViewById(R.id.mode_tr);
        phoneLoginRow.setOnClickListener(new CodeBoxClickListener(this));

        codeBox1 = root.findViewById(R.id.code1);
        codeBox1.setOnFocusChangeListener(codeFocusListener);
        codeBox1.addTextChangedListener(codeTextWatcher);
        codeBox2 = root.findViewById(R.id.code2);
        codeBox2.setOnFocusChangeListener(codeFocusListener);
        codeBox2.addTextChangedListener(codeTextWatcher);
        codeBox3 = root.findViewById(R.id.code3);
        codeBox3.setOnFocusChangeListener(codeFocusListener);
        codeBox3.addTextChangedListener(codeTextWatcher);
        codeBox4 = root.findViewById(R.id.code4);
        codeBox4.setOnFocusChangeListener(codeFocusListener);
        codeBox4.addTextChangedListener(codeTextWatcher);
        codeBox5 = root.findViewById(R.id.code5);
        codeBox5.setOnFocusChangeListener(codeFocusListener);
        codeBox5.addTextChangedListener(codeTextWatcher);
        codeBox6 = root.findViewById(R.id.code6);
        codeBox6.setOnFocusChangeListener(codeFocusListener);
        codeBox6.addTextChangedListener(codeTextWatcher);
        // This order defines next and previous box navigation and the digit order of the submitted
        // code.
        codeBoxes = new EditText[]{codeBox1, codeBox2, codeBox3, codeBox4, codeBox5, codeBox6};

        resendCodeText = root.findViewById(R.id.resend_code);
        codeHintText = root.findViewById(R.id.code_hint);
        codeSubmitButton = root.findViewById(R.id.send_sms);
        codeSubmitButton.setOnClickListener(forgotClickListener);
        phoneLoginDivider = root.findViewById(R.id.phone_login_divider);
        phoneLoginDivider.setOnClickListener(new PhoneModeListener(this));
        agreementText = root.findViewById(R.id.agreement_text);
        agreementBox = root.findViewById(R.id.agreement_box);
        agreementBox.setOnClickListener(new AgreementCheckListener(this));

        // The two link spans cover fixed character ranges, 7 to 17 and 19 to 31, so the agreement
        // string must be at least 31 characters long or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder ssb = new SpannableStringBuilder(agreementText.getText().toString());
        LoginPrivacyLinkSpan privacySpan = new LoginPrivacyLinkSpan(this, ContextCompat.getColor(app.activity, R.color.kgreen), ContextCompat.getColor(app.activity, R.color.kblue), ContextCompat.getColor(app.activity, R.color.kpink));
        LoginAgreementLinkSpan agreementSpan = new LoginAgreementLinkSpan(this, ContextCompat.getColor(app.activity, R.color.kgreen), ContextCompat.getColor(app.activity, R.color.kblue), ContextCompat.getColor(app.activity, R.color.kpink));
        ssb.setSpan(privacySpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(agreementSpan, 19, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 0 is a fully transparent highlight color, so touching a link leaves no tinted selection.
        agreementText.setHighlightColor(0);
        agreementText.setText(ssb);
        agreementText.setMovementMethod(LinkTouchMovement.getInstance());

        passwordModeText = root.findViewById(R.id.change_login);
        passwordModeText.setOnClickListener(switchModeListener);

        passwordSubmitButton = root.findViewById(R.id.go_to_login);
        passwordSubmitButton.setOnClickListener(new PasswordSubmitListener(this));
        usernameInput = root.findViewById(R.id.username);
        usernameInput.setOnFocusChangeListener(inputFocusListener);
        usernameInput.setOnEditorActionListener(new CodeEditorActionListener(this));
        usernameInput.addTextChangedListener(inputTextWatcher);

        passwordInput = root.findViewById(R.id.password);
        passwordInput.setOnFocusChangeListener(inputFocusListener);
        passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
        passwordInput.addTextChangedListener(inputTextWatcher);

        passwordClearView = root.findViewById(R.id.password_clear);
        // Its click empties usernameInput through ClearInputListener.
        passwordClearView.setOnClickListener(new ClearInputListener(this));

        registerRowView = root.findViewById(R.id.go_to_register_tr);
        sendCodeRowAlt = root.findViewById(R.id.send_code_email_tr);
        registerRowView.setOnClickListener(new ConfirmModeClick(this));
        sendCodeRowAlt.setOnClickListener(new SecondaryActionClick(this));
        forgotPasswordView = root.findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new PrimaryActionClick(this));
        switchModeView = root.findViewById(R.id.phone_login_mode_tr);
        switchModeView.setOnClickListener(new ToggleModeClick(this));

        registerEmailInput = root.findViewById(R.id.register_email);
        registerEmailInput.setOnFocusChangeListener(registerFocusListener);
        registerEmailInput.addTextChangedListener(registerTextWatcher);
        registerEmailInput.setOnEditorActionListener(new DoneActionHideKeyboardListener(this));
        registerCodeInput = root.findViewById(R.id.activation_code);
        registerCodeInput.setOnFocusChangeListener(registerFocusListener);
        registerCodeInput.addTextChangedListener(registerTextWatcher);
        registerCodeInput.setOnEditorActionListener(new EditorNextFocusListener(this));
        registerPasswordInput = root.findViewById(R.id.register_password);
        registerPasswordInput.setOnFocusChangeListener(registerFocusListener);
        registerPasswordInput.addTextChangedListener(registerTextWatcher);
        registerPasswordInput.setOnEditorActionListener(new EditorSubmitListener(this));
        registerCodeHint = root.findViewById(R.id.activation_code_hint);
        registerSendCodeButton = root.findViewById(R.id.send_activation_code);
        registerSendCodeButton.setOnClickListener(new ActionButtonClick(this));
        registerSubmitButton = root.findViewById(R.id.register);
        registerSubmitButton.setOnClickListener(new SubmitClick(this));
        registerClearView = root.findViewById(R.id.register_clear);
        registerClearView.setOnClickListener(new ClearTextClick(this));

        // Each social login icon gets a PressDimListener for touches and its own click handler.
        eyeIcon1 = root.findViewById(R.id.wechat_icon);
        eyeIcon1.setOnTouchListener(new PressDimListener());
        eyeIcon1.setOnClickListener(new WechatLoginClick(this));
        eyeIcon2 = root.findViewById(R.id.qq_icon);
        eyeIcon2.setOnTouchListener(new PressDimListener());
        eyeIcon2.setOnClickListener(new QqLoginClick(this));
        eyeIcon3 = root.findViewById(R.id.weibo_icon);
        eyeIcon3.setOnTouchListener(new PressDimListener());
        eyeIcon3.setOnClickListener(new WeiboLoginClick(this));

        sizeSmall = (int) (50 * app.displayMetrics.density);
        clearWidthPixels = (int) (85 * app.displayMetrics.density);
        sizeXLarge = (int) (160 * app.displayMetrics.density);
        sizeMedium = (int) (120 * app.displayMetrics.density);
        sizeLarge = (int) (180 * app.displayMetrics.density);

        // Backdrop geometry in pixels: each slice is 998 by 650 dp, rows are placed 173 dp apart,
        // and the row count uses 152.5 dp units.
        final int imageWidth = (int) (998 * app.displayMetrics.density);
        final int imageHeight = (int) (650 * app.displayMetrics.density);
        int horizontalOffset = (int) (60 * app.displayMetrics.density);
        int cloudStepY = (int) (173 * app.displayMetrics.density);
        int cloudRowHeight = (int) (152.5f * app.displayMetrics.density);
        // Travel is the slice width beyond the screen, less 60 dp at each side, clamped at zero;
        // e.g. density 2.0 and a 720 px wide screen give 1996 - 720 - 240 = 1036 px, and
        // floatHeight about 598 px.
        floatWidth = Math.max(0, imageWidth - app.displayMetrics.widthPixels - horizontalOffset - horizontalOffset);
        // drift along a 30-degree diagonal
        floatHeight = floatWidth / 1.7320508f;
        double animationSpeed = 6.0;
        // Covers floatWidth at about 6 dp per second, truncated to whole seconds before scaling:
        // 1036 / (2.0 * 6) = 86.3, so 86000 ms; a zero floatWidth gives a zero duration.
        int animDurationMs = (int) (floatWidth / (app.displayMetrics.density * animationSpeed)) * 1000;
        // Enough rows to fill the screen height plus one spare: a 1280 px tall screen at density
        // 2.0 uses 305 px units, so ceil(4.2) + 1 = 6 rows.
        int visibleRows = (int) Math.ceil((float) app.displayMetrics.heightPixels / cloudRowHeight) + 1;

        for (int i = 0; i < visibleRows; i++) {
            ImageView cloud = new ImageView(app.activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            // Each row sits one 173 dp step below the previous one, measured from the top of its
            // layer.
            params.setMargins(0, i * cloudStepY, 0, 0);
            cloud.setLayoutParams(params);

            // If the indexed slice fails to load, the first slice is tried; a second failure
            // leaves that row without an image.
            try {
                cloud.setImageResource(cloudImageIds[i % 8]);
            } catch (Exception e) {
                try {
                    cloud.setImageResource(cloudImageIds[0]);
                } catch (Exception e2) {
                    // no-op
                }
            }

            // Even rows go to the left layer and odd rows to the right, so the two layers
            // interleave.
            if (i % 2 == 0) {
                leftCloudLayer.addView(cloud);
            } else {
                rightCloudLayer.addView(cloud);
            }
        }

        // The right layer starts at the far end of the drift path, shifted by the full floatWidth
        // and floatHeight.
        rightCloudLayer.setTranslationX(-floatWidth);
        rightCloudLayer.setTranslationY(floatHeight);

        floatAnimator = new ValueAnimator();
        // A null interpolator makes ValueAnimator run linearly.
        floatAnimator.setInterpolator(null);
        floatAnimator.setFloatValues(0, floatWidth);
        floatAnimator.setDuration(animDurationMs);
        // Repeats without end, reversing direction at each end instead of jumping back to the
        // start.
        floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // CloudAnimationUpdater receives each animated value between 0 and floatWidth.
        floatAnimator.addUpdateListener(new CloudAnimationUpdater(this));

        // Full-screen loading overlay built once; being clickable, it takes the touches meant for
        // the form beneath it while shown.
        loadingGif = new GifImageView(app.activity);
        loadingGif.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        loadingGif.setBackgroundColor(ContextCompat.getColor(app.activity, R.color.lp_loading_background));
        loadingGif.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingGif.setClickable(true);
    }

    /**
     * Adds the overlay with the current loading GIF; a view can have only one parent, so the
     * overlay must be removed before it is shown again.
     */
    final void showLoading() {
        loadingGif.setImageDrawable(app.settings.loadingGif);
        getContentGroup().addView(loadingGif);
    }

    /**
     * runOnUiThread makes this valid to call from any thread, including a timer or network
     * callback thread.
     */
    final void postLoginUpdate() {
        app.activity.runOnUiThread(removeOverlayTask);
    }

    /**
     * The enabled check turns repeat taps and IME submits into no-ops: the button is disabled here
     * and this method never enables it again.
     */
    final void submitPhoneLogin() {
        if (!sendCodeButton.isEnabled()) {
            return;
        }
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("...");
        phoneInput.clearFocus();
        app.hideKeyboard();
        phoneNumber = phoneInput.getText().toString().trim();
        requestBody = new JSONObject();
        try {
            // Country code 86 sends the bare number, any other sends "+code number", e.g. code 44
            // and 7700900 give "+44 7700900".
            if (app.settings.settings.countryCode == 86) {
                requestBody.put("input", phoneNumber);
            } else {
                requestBody.put("input", "+" + app.settings.settings.countryCode + " " + phoneNumber);
            }
            // auto_reg is always set; debug is added only in cirnoMode.
            requestBody.put("auto_reg", 1);
            if (app.settings.cirnoMode) {
                requestBody.put("debug", 1);
            }
            loginApi.requestByName("loginPhoneMsg", requestBody.toString(), phoneLoginListener);
        } catch (Exception e) {
            phoneLoginListener.showToast(2131034373);
        }
    }

    /**
     * Shows the starting count, then replaces any earlier timer; the first cancel meets a null
     * timer, and the catch absorbs the NullPointerException. The new timer runs at once and then
     * every 1000 ms.
     */
    private void startCountdown(int seconds) {
        countdownSeconds = seconds;
        resendCodeText.setText(countdownSeconds + app.activity.getString(R.string.login_code_countdown));
        try {
            countdownTimer.cancel();
        } catch (Exception e) {
            // no-op
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new LoginCountdownTask(this), 0, 1000);
    }

    /**
     * The stop test is an equality with zero, so the count must start above zero; starting at 60,
     * the sixtieth call resets the resend link and cancels the timer.
     */
    final void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds == 0) {
            resetSendCodeButton();
            try {
                countdownTimer.cancel();
            } catch (Exception e) {
                // no-op
            }
        } else {
            resendCodeText.setText(countdownSeconds + " " + app.activity.getString(R.string.login_code_countdown));
        }
    }

    /**
     * Turns the resend text into a clickable link wired to resendClickListener.
     */
    final void resetSendCodeButton() {
        resendCodeText.setClickable(true);
        resendCodeText.setText(app.activity.getString(R.string.login_code_resend));
        resendCodeText.setTextColor(ContextCompat.getColorStateList(app.activity, R.color.nlink));
        resendCodeText.setOnClickListener(resendClickListener);
    }

    /**
     * Phone form with the password-mode switch shown and the country name and "+code" refreshed
     * from settings.
     */
    public void showPhoneLoginMode(boolean isPasswordMode) {
        passwordMode = isPasswordMode;
        titleText.setText(app.activity.getString(R.string.login_fast));
        modeSwitchText.setVisibility(View.VISIBLE);
        passwordModeText.setVisibility(View.GONE);
        phoneAreaText.setText(app.settings.settings.countryName);
        phoneCodeText.setText("+" + app.settings.settings.countryCode);
        phoneLoginDivider.setVisibility(View.VISIBLE);
        sendCodeRowAlt.setVisibility(View.VISIBLE);
        modeRowView.setVisibility(View.VISIBLE);
        passwordFormView.setVisibility(View.GONE);
        codeFormView.setVisibility(View.GONE);
        registerFormView.setVisibility(View.GONE);
        loginFormView.setVisibility(View.VISIBLE);
        phoneInput.requestFocus();
        app.inputMethodManager.showSoftInput(phoneInput, 1);
    }

    /**
     * Same phone form as showPhoneLoginMode, titled for registration, with the divider, alternate
     * send row and mode row hidden.
     */
    public void showRegisterMode(boolean isPasswordMode) {
        passwordMode = isPasswordMode;
        titleText.setText(app.activity.getString(R.string.login_reg_phone));
        modeSwitchText.setVisibility(View.GONE);
        passwordModeText.setVisibility(View.GONE);
        phoneAreaText.setText(app.settings.settings.countryName);
        phoneCodeText.setText("+" + app.settings.settings.countryCode);
        phoneLoginDivider.setVisibility(View.GONE);
        sendCodeRowAlt.setVisibility(View.GONE);
        modeRowView.setVisibility(View.GONE);
        passwordFormView.setVisibility(View.GONE);
        codeFormView.setVisibility(View.GONE);
        registerFormView.setVisibility(View.GONE);
        loginFormView.setVisibility(View.VISIBLE);
        phoneInput.requestFocus();
        app.inputMethodManager.showSoftInput(phoneInput, 1);
    }

    /**
     * Email registration form, with the mode switches hidden.
     */
    final void showEmailRegisterMode() {
        // Leaves passwordMode, the country display and the phone divider untouched, unlike
        // showRegisterMode.
        titleText.setText(app.activity.getString(R.string.login_reg_phone));
        modeSwitchText.setVisibility(View.GONE);
        passwordModeText.setVisibility(View.GONE);
        modeRowView.setVisibility(View.GONE);
        loginFormView.setVisibility(View.GONE);
        codeFormView.setVisibility(View.GONE);
        passwordFormView.setVisibility(View.GONE);
        registerFormView.setVisibility(View.VISIBLE);
        registerEmailInput.requestFocus();
        app.inputMethodManager.showSoftInput(registerEmailInput, 1);
    }

    /**
     * loginType picks the title and keyboard: 1 gives an email-type username field, any other
     * value plain text. Both backgrounds are reset, and the password field keeps clearWidthPixels
     * of right padding.
     */
    public void showPasswordMode(boolean isPasswordMode) {
        passwordMode = isPasswordMode;
        if (loginType == 1) {
            titleText.setText(app.activity.getString(R.string.login_type_pe));
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            titleText.setText(app.activity.getString(R.string.login_type_user));
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        usernameInput.setBackgroundResource(R.drawable.ninput);
        passwordInput.setBackgroundResource(R.drawable.ninput);
        passwordInput.setPadding(0, 0, clearWidthPixels, 0);
        modeSwitchText.setVisibility(View.GONE);
        passwordModeText.setVisibility(View.VISIBLE);
        modeRowView.setVisibility(View.VISIBLE);
        codeFormView.setVisibility(View.GONE);
        loginFormView.setVisibility(View.GONE);
        registerFormView.setVisibility(View.GONE);
        passwordFormView.setVisibility(View.VISIBLE);
        usernameInput.requestFocus();
        app.inputMethodManager.showSoftInput(usernameInput, 1);
    }

    /**
     * Shows the code form for phoneNumber and starts a 60 second resend countdown; only type 1
     * changes the title, button text and agreement box, while other types leave them as they were.
     */
    void showCodeLoginMode(int type) {
        loginMode = type;
        modeSwitchText.setVisibility(View.GONE);
        passwordModeText.setVisibility(View.GONE);
        codeHintText.setText("+" + app.settings.settings.countryCode + " " + phoneNumber);
        if (loginMode == 1) {
            titleText.setText(app.activity.getString(R.string.login_reg_phone));
            codeSubmitButton.setText(app.activity.getString(R.string.login_fast_reg));
            agreementBox.setVisibility(View.VISIBLE);
        }
        modeRowView.setVisibility(View.GONE);
        loginFormView.setVisibility(View.GONE);
        passwordFormView.setVisibility(View.GONE);
        registerFormView.setVisibility(View.GONE);
        codeFormView.setVisibility(View.VISIBLE);
        codeBox1.requestFocus();
        app.inputMethodManager.showSoftInput(codeBox1, 1);
        startCountdown(60);
    }

    /**
     * Same guard pattern as submitPhoneLogin; the code is the six boxes joined in order, and the
     * input follows the same country code 86 rule.
     */
    final void submitCodeLogin() {
        if (!codeSubmitButton.isEnabled()) {
            return;
        }
        codeSubmitButton.setEnabled(false);
        codeSubmitButton.setText("...");
        focusedCodeBox.clearFocus();
        app.hideKeyboard();
        requestBody = new JSONObject();
        try {
            requestBody.put("lgt", "phone");
            requestBody.put("code", joinCodeDigits());
            if (app.settings.settings.countryCode == 86) {
                requestBody.put("input", phoneNumber);
            } else {
                requestBody.put("input", "+" + app.settings.settings.countryCode + " " + phoneNumber);
            }
            loginApi.requestByName("login", requestBody.toString(), loginResultListener);
        } catch (Exception e) {
            loginResultListener.showToast(2131034373);
        }
    }

    void setCodeBoxBackground(int drawableResId) {
        for (int i = 0; i < 6; ++i) {
            codeBoxes[i].setBackgroundResource(drawableResId);
        }
    }

    /**
     * Sum of the text lengths over the six boxes; AgreementCheckListener enables submit only when
     * it equals 6.
     */
    final int countFilledCodeChars() {
        int total = 0;
        for (int i = 0; i < 6; ++i) {
            total += codeBoxes[i].getText().length();
        }
        return total;
    }

    /**
     * Concatenates the boxes in codeBoxes order; an empty box adds nothing, so a partly filled set
     * gives a shorter string.
     */
    private String joinCodeDigits() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; ++i) {
            sb.append(codeBoxes[i].getText());
        }
        return sb.toString();
    }

    /**
     * First box without text, in order, or null once all six are filled.
     */
    final EditText firstEmptyCodeBox() {
        for (int i = 0; i < 6; ++i) {
            if (codeBoxes[i].getText().length() == 0) {
                return codeBoxes[i];
            }
        }
        return null;
    }

    /**
     * Matches by view id; the loop stops at index 4, so the last box, or a view not in codeBoxes,
     * gives null.
     */
    EditText nextCodeBox(EditText current) {
        for (int i = 0; i < 5; ++i) {
            if (codeBoxes[i].getId() == current.getId()) {
                return codeBoxes[i + 1];
            }
        }
        return null;
    }

    /**
     * Mirror of nextCodeBox: the first box, or a view not in codeBoxes, gives null.
     */
    EditText previousCodeBox(EditText current) {
        for (int i = 5; i > 0; --i) {
            if (codeBoxes[i].getId() == current.getId()) {
                return codeBoxes[i - 1];
            }
        }
        return null;
    }

    /**
     * Same guard pattern as the other submits; username and password are sent as typed, untrimmed,
     * and lgt=username is added only when loginType is 2.
     */
    final void submitPasswordLogin() {
        if (!passwordSubmitButton.isEnabled()) {
            return;
        }
        passwordSubmitButton.setEnabled(false);
        passwordSubmitButton.setText("...");
        usernameInput.clearFocus();
        passwordInput.clearFocus();
        app.hideKeyboard();
        requestBody = new JSONObject();
        try {
            if (loginType == 2) {
                requestBody.put("lgt", "username");
            }
            requestBody.put("input", usernameInput.getText().toString());
            requestBody.put("password", passwordInput.getText().toString());
            loginApi.requestByName("login", requestBody.toString(), loginResultListener);
        } catch (Exception e) {
            loginResultListener.showToast(2131034373);
        }
    }

    /**
     * nickname is "t" followed by the current epoch milliseconds; code, email and password are
     * sent as typed.
     */
    final void submitRegister() {
        if (!registerSubmitButton.isEnabled()) {
            return;
        }
        registerSubmitButton.setEnabled(false);
        registerSubmitButton.setText("...");
        registerEmailInput.clearFocus();
        registerCodeInput.clearFocus();
        registerPasswordInput.clearFocus();
        app.hideKeyboard();
        requestBody = new JSONObject();
        try {
            requestBody.put("nickname", "t" + System.currentTimeMillis());
            requestBody.put("code", registerCodeInput.getText().toString());
            requestBody.put("email", registerEmailInput.getText().toString());
            requestBody.put("password", registerPasswordInput.getText().toString());
            loginApi.requestByName("register", requestBody.toString(), loginResultListener);
        } catch (Exception e) {
            loginResultListener.showToast(2131034373);
        }
    }

    /**
     * Moves focus to the code field and disables the send button showing "..."; it checks no
     * button state first.
     */
    final void requestRegisterCode() {
        registerCodeInput.requestFocus();
        registerSendCodeButton.setEnabled(false);
        registerSendCodeButton.setText("...");
        requestBody = new JSONObject();
        try {
            requestBody.put("input", registerEmailInput.getText().toString());
            loginApi.requestByName("registerEmailMsg", requestBody.toString(), registerCodeListener);
        } catch (Exception e) {
            registerCodeListener.showToast(2131034373);
        }
    }

    /**
     * Marks a code as sent and labels the button "label (N)"; the button stays disabled from
     * requestRegisterCode, and the timer is replaced as in startCountdown.
     */
    final void startRegisterCountdown(int seconds) {
        registerCodeSent = true;
        registerCountdownSeconds = seconds;
        registerSendCodeButton.setText(app.activity.getResources().getString(R.string.reg_codebu_re) + " (" + registerCountdownSeconds + ")");
        try {
            registerCountdownTimer.cancel();
        } catch (Exception e) {
            // no-op
        }
        registerCountdownTimer = new Timer();
        registerCountdownTimer.schedule(new RegisterCountdownTask(this), 0, 1000);
    }

    /**
     * At exactly zero it clears registerCodeSent, re-enables the button and cancels the timer;
     * otherwise it only updates the count in the label.
     */
    final void tickRegisterCountdown() {
        registerCountdownSeconds--;
        if (registerCountdownSeconds == 0) {
            registerCodeSent = false;
            resetRegisterCodeButton();
            try {
                registerCountdownTimer.cancel();
            } catch (Exception e) {
                // no-op
            }
        } else {
            registerSendCodeButton.setText(app.activity.getResources().getString(R.string.reg_codebu_re) + " (" + registerCountdownSeconds + ")");
        }
    }

    void resetRegisterCodeButton() {
        registerSendCodeButton.setEnabled(true);
        registerSendCodeButton.setText(app.activity.getString(R.string.reg_codebu));
    }

    /**
     * Does nothing when animation is disabled in preferences or the animator is already running.
     */
    private void startFloatAnimation() {
        if (app.settings.prefs.disableAnimation) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        floatAnimator.start();
    }

    private void stopFloatAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        floatAnimator.cancel();
    }

    /**
     * ValueAnimator.pause exists from API 19; below that the play time is saved and the animator
     * cancelled, for resumeFloatAnimation to restore.
     */
    private void pauseFloatAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        if (Build.VERSION.SDK_INT >= 19) {
            floatAnimator.pause();
        } else {
            savedAnimationTime = floatAnimator.getCurrentPlayTime();
            floatAnimator.cancel();
        }
    }

    /**
     * Below API 19 the animator restarts and seeks to the saved time, so the drift continues from
     * where it stopped.
     */
    private void resumeFloatAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        if (Build.VERSION.SDK_INT >= 19) {
            floatAnimator.resume();
        } else {
            floatAnimator.start();
            floatAnimator.setCurrentPlayTime(savedAnimationTime);
        }
    }

    /**
     * Lifecycle wiring: trackPageStart starts the animation, onPopping pauses it, this resumes it
     * and trackPageEnd stops it.
     */
    @Override
    public void fireCallback() {
        resumeFloatAnimation();
    }

    @Override
    public void trackPageStart() {
        startFloatAnimation();
    }

    @Override
    public void onHidden() {
        // no-op
    }

    @Override
    public void onPushing() {
        // no-op
    }

    @Override
    public void onPopping() {
        pauseFloatAnimation();
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    /**
     * Stops the animator and drops the cloud images before the base class ends the page; only
     * initBackButton fills the layers, so they stay empty afterwards.
     */
    @Override
    public void trackPageEnd() {
        stopFloatAnimation();
        leftCloudLayer.removeAllViews();
        rightCloudLayer.removeAllViews();
        super.trackPageEnd();
    }
}
