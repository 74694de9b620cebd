/*
 * Password-reset page where the user identifies themselves by phone (mode3 1) or email (any other
 * mode), asks for a verification code and submits a new password. initBackButton inflates the
 * layout and wires the helper listeners and callbacks, which read and write this page's
 * package-visible fields. It also builds a looping diagonal wave background. sendCode and submit
 * post JSON through ApiClient; on success SendCodeCallback starts a 60-second countdown, with a
 * Timer task behind tickCountdown until the send button is restored. The lifecycle hooks start,
 * pause, resume and stop the wave animation.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;

import org.json.JSONObject;

public class ResetPasswordPage extends Page {
    /**
     * 1 means phone. setMode, submit, sendCode and the validator treat every other value as email.
     */
    public int mode3 = 1;
    private View countrySelectorView;
    private TextView titleView;
    private TextView switchModeView;
    EditText phoneInput;
    TextView countryNameView;
    TextView countryCodeView;
    TextView phoneErrorView;
    View clearPhoneButton;
    private View phoneInputRow;
    private View emailContainer;
    TextView emailErrorView;
    View clearEmailButton;
    EditText emailInput;
    EditText codeInput;
    EditText passwordInput;
    TextView sendCodeButton;
    TextView submitButton;

    /**
     * A single watcher serves all four inputs, so any edit re-runs the whole validation.
     */
    private TextWatcher inputWatcher = new InputValidationWatcher(this);//文本监听对象
    private View.OnFocusChangeListener focusListener = new FieldFocusListener(this);//焦点监听对象
    DefaultHandler countrySelectListener = new CountrySelectedCallback(this);//点击选择国家监听对象
    private JsonResponseHandler resetPasswordCallback = new ResetPasswordCallback(this);//提交回调
    private JsonResponseHandler sendCodeCallback = new SendCodeCallback(this);
    /**
     * Built anew on each submit or send, and used only to produce the request body string.
     */
    private JSONObject requestParams;
    private Timer countdownTimer;//验证码倒计时调度
    /**
     * Seconds left in the running countdown; tickCountdown takes one off per call.
     */
    private int countdownSeconds;
    boolean countingDown = false;//验证码倒计时状态
    Handler countdownHandler = new ResetPasswordCountdownHandler(this);//计时器触发器
    /**
     * Paddings in pixels, converted from dp in initBackButton. The validator reapplies them after
     * changing backgrounds.
     */
    int phoneInputPaddingLeft;
    int phoneInputPaddingRight;
    int codeInputPaddingRight;
    int emailInputPaddingRight;

    FrameLayout leftWaveLayer;
    FrameLayout rightWaveLayer;
    /**
     * How far the wave layers slide. waveHeight is waveWidth divided by √3, so the slide runs
     * along a 30° slope.
     */
    float waveWidth;
    float waveHeight;
    private ValueAnimator waveAnimator;
    /**
     * Eight wave images, used in turn by index i % 8.
     */
    private Integer[] waveImageIds = new Integer[]{
            R.drawable.wave_blue,
            R.drawable.wave_green,
            R.drawable.wave_orange,
            R.drawable.wave_pink,
            R.drawable.wave_purple,
            R.drawable.wave_red,
            R.drawable.wave_grey,
            R.drawable.wave_yellow
    };
    /**
     * Tracks whether the waves count as running, so that start, pause, resume and stop each act
     * only from the matching state.
     */
    private boolean animationRunning = false;
    /**
     * Play position saved by pause below API 19, where ValueAnimator has no pause.
     */
    private long pausedPlayTime = 0;

    private ApiClient apiClient;

    @Override
    protected void initBackButton() {
        bgColor = ContextCompat.getColor(app.activity, R.color.colorFuture3Bg);
        initPage(R.layout.page_reset_password, "pNForget");
        super.initBackButton();
        apiClient = new ApiClient();
        // Both request callbacks get the activity as their context before any request can be made.
        resetPasswordCallback.setContext(app.activity);
        sendCodeCallback.setContext(app.activity);

        leftWaveLayer = root.findViewById(R.id.leftWaveLayer);
        rightWaveLayer = root.findViewById(R.id.rightWaveLayer);
        titleView = root.findViewById(R.id.titleView);
        switchModeView = root.findViewById(R.id.switchModeView);
        switchModeView.setOnClickListener(new ToggleModeClickListener(this));
        phoneInputRow = root.findViewById(R.id.phoneInputContainer);
        emailContainer = root.findViewById(R.id.emailInputContainer);
        phoneErrorView = root.findViewById(R.id.phoneErrorView);
        emailErrorView = root.findViewById(R.id.emailErrorView);
        phoneInput = root.findViewById(R.id.phoneInput);
        phoneInput.setOnEditorActionListener(new EditorDoneListener(this));
        phoneInput.setOnFocusChangeListener(focusListener);
        phoneInput.addTextChangedListener(inputWatcher);
        countryNameView = root.findViewById(R.id.countryNameView);
        countryCodeView = root.findViewById(R.id.countryCodeView);
        countrySelectorView = root.findViewById(R.id.countrySelectorView);
        countrySelectorView.setOnClickListener(new ResetPasswordCountryClickListener(this));
        clearPhoneButton = root.findViewById(R.id.clearPhoneButton);
        clearPhoneButton.setOnClickListener(new ClearFirstInputListener(this));
        clearEmailButton = root.findViewById(R.id.clearEmailButton);
        clearEmailButton.setOnClickListener(new ClearSecondInputListener(this));
        passwordInput = root.findViewById(R.id.passwordInput);
        passwordInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
        passwordInput.addTextChangedListener(inputWatcher);
        emailInput = root.findViewById(R.id.emailInput);
        emailInput.setOnFocusChangeListener(focusListener);
        emailInput.addTextChangedListener(inputWatcher);
        emailInput.setOnEditorActionListener(new FocusOutEditorActionListener(this));
        codeInput = root.findViewById(R.id.codeInput);
        codeInput.setOnFocusChangeListener(focusListener);
        codeInput.addTextChangedListener(inputWatcher);
        codeInput.setOnEditorActionListener(new NextFieldEditorActionListener(this));
        sendCodeButton = root.findViewById(R.id.sendCodeButton);
        sendCodeButton.setOnClickListener(new ResetPasswordSendCodeClickListener(this));
        submitButton = root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitResetClickListener(this));

        // dp values are scaled by density; for example, at density 2, 160 dp becomes 320 px.
        phoneInputPaddingLeft = (int) (50 * app.displayMetrics.density);
        phoneInputPaddingRight = (int) (160 * app.displayMetrics.density);
        codeInputPaddingRight = (int) (120 * app.displayMetrics.density);
        emailInputPaddingRight = (int) (180 * app.displayMetrics.density);

        // Wave geometry in pixels. Each image is 998 by 650 dp, images are stacked spacing apart,
        // and partHeight sets how many are needed to cover the screen height.
        int imageWidth = (int) (998 * app.displayMetrics.density);
        int imageHeight = (int) (650 * app.displayMetrics.density);
        int interval = (int) (30 * 2 * app.displayMetrics.density);
        int spacing = (int) (173 * app.displayMetrics.density);
        int partHeight = (int) (152.5f * app.displayMetrics.density);
        // The slide is the image width left over after the screen width and two intervals, with a
        // floor of 0. For example, at density 2 on a 1080 px wide screen: 1996 - 1080 - 240 = 676
        // px, which gives waveHeight ≈ 390 px.
        waveWidth = Math.max(0, imageWidth - app.displayMetrics.widthPixels - interval * 2);
        waveHeight = waveWidth / 1.7320508f;
        // One second per whole 6 dp of travel. 676 px at density 2 is 338 dp, which gives 56 steps
        // and 56000 ms; a waveWidth of 0 gives 0 ms.
        int duration = ((int)(waveWidth/(6.0*app.displayMetrics.density)))*1000;
        // Enough images to cover the screen height, plus one. For example, a 1920 px tall screen
        // at density 2 has partHeight 305, so ceil(6.3) + 1 = 8 images.
        int repeatTime = (int)Math.ceil(app.displayMetrics.heightPixels/(float)partHeight) + 1;
        FrameLayout.LayoutParams layoutParams;
        ImageView imageView;
        for(int i=0; i<repeatTime; i++){
            imageView = new ImageView(app.activity);
            layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            // Each image sits i × spacing from the top of its layer. Even indices go to the left
            // layer and odd ones to the right, so the two layers interleave vertically.
            layoutParams.setMargins(0, i * spacing, 0, 0);
            imageView.setLayoutParams(layoutParams);
            try{
                // If that drawable fails to load, the first image is tried; if that fails too, the
                // view is left without an image.
                imageView.setImageResource(waveImageIds[i%8]);
            }catch (Exception e){
                try{
                    imageView.setImageResource(waveImageIds[0]);
                }catch(Exception e2){

                }
            }
            if(i%2 == 0){
                leftWaveLayer.addView(imageView);
            }else{
                rightWaveLayer.addView(imageView);
            }
        }
        // The right layer starts where the left layer ends, at (-waveWidth, waveHeight), so over
        // each pass the two layers swap places.
        rightWaveLayer.setTranslationX(-1 * waveWidth);
        rightWaveLayer.setTranslationY(waveHeight);

        waveAnimator = new ValueAnimator();
        // A null interpolator gives linear motion.
        waveAnimator.setInterpolator(null);
        waveAnimator.setFloatValues(0f, waveWidth);
        waveAnimator.setDuration(duration);
        // -1 is ValueAnimator.INFINITE. With REVERSE the value runs 0 → waveWidth → 0 without end.
        // The animator is only built here; trackPageStart starts it.
        waveAnimator.setRepeatCount(-1);
        waveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveAnimator.addUpdateListener(new WaveAnimationListener(this));
    }

    //切换当前的编辑模式
    public void setMode(int id){
        mode3 = id;
        // Everything mode-specific is hidden first and then only the chosen mode's views are
        // shown. The password field stays hidden in both modes until sendCode reveals it.
        passwordInput.setVisibility(View.GONE);
        countrySelectorView.setVisibility(View.GONE);
        phoneInputRow.setVisibility(View.GONE);
        emailContainer.setVisibility(View.GONE);
        if(mode3==1){
            titleView.setText(app.activity.getString(R.string.en_ForgetWithMobile));
            switchModeView.setText(app.activity.getString(R.string.en_ForgetWithEmail));//显示要跳转到的方式
            // The country views are refreshed from settings each time phone mode is shown.
            countryNameView.setText(app.settings.settings.countryName);
            countryCodeView.setText("+" + app.settings.settings.countryCode);
            countrySelectorView.setVisibility(View.VISIBLE);
            phoneInputRow.setVisibility(View.VISIBLE);
            phoneInput.requestFocus();
            app.inputMethodManager.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
        }else{
            titleView.setText(app.activity.getString(R.string.en_ForgetWithEmail));
            switchModeView.setText(app.activity.getString(R.string.en_ForgetWithMobile));
            emailContainer.setVisibility(View.VISIBLE);
            emailInput.requestFocus();
            app.inputMethodManager.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);

        }
    }

    //提交信息
    final void submit() {
        // The enabled state acts as a guard. Submit disables the button on entry, and only the
        // callback's showToast enables it again, so repeated triggers cannot send overlapping
        // requests.
        if(!submitButton.isEnabled()){
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setText("...");
        // All four fields give up focus before the keyboard is hidden.
        phoneInput.clearFocus();
        emailInput.clearFocus();
        codeInput.clearFocus();
        passwordInput.clearFocus();
        app.hideKeyboard();
        requestParams = new JSONObject();
        try {
            // The body carries code, password and input. For country 86 the bare number is sent;
            // for other countries it gets a prefix, so code 44 with "12345" becomes "+44 12345".
            requestParams.put("code", codeInput.getText().toString());
            requestParams.put("password", passwordInput.getText().toString());
            if (mode3 == 1) {
                if (app.settings.settings.countryCode == 86) {
                    requestParams.put("input", phoneInput.getText().toString());
                } else {
                    requestParams.put("input", "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString());
                }
                apiClient.requestByName("resetPasswordByPhone", requestParams.toString(), resetPasswordCallback);
            } else {
                requestParams.put("input", emailInput.getText().toString());
                apiClient.requestByName("resetPasswordByEmail", requestParams.toString(), resetPasswordCallback);
            }
        } catch (Exception e){
            // Any exception while building or sending goes through the callback's showToast, so
            // the button is still restored.
            resetPasswordCallback.showToast(2131034373);
        }
    }

    //发送验证码
    final void sendCode() {
        // The code field takes focus and the password field appears as soon as a code is
        // requested, before any reply.
        codeInput.requestFocus();
        // The button stays disabled and shows "..." until SendCodeCallback either starts the
        // countdown or restores it.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("...");
        passwordInput.setVisibility(View.VISIBLE);
        requestParams = new JSONObject();

        try {
            // The input is built the same way as in submit, then posted to the phone or email
            // message request.
            if (mode3 == 1) {
                if (app.settings.settings.countryCode == 86) {
                    requestParams.put("input", phoneInput.getText().toString());
                } else {
                    requestParams.put("input", "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString());
                }
                apiClient.requestByName("forgetPwdPhoneMsg", requestParams.toString(), sendCodeCallback);
            } else {
                requestParams.put("input", emailInput.getText().toString());
                apiClient.requestByName("forgetPwdEmailMsg", requestParams.toString(), sendCodeCallback);
            }
        } catch (Exception e){
            sendCodeCallback.showToast(2131034373);
        }
    }

    //启动倒计时调度
    final void startCountdown(int seconds){
        // While countingDown is true, the validator keeps the send button disabled.
        countingDown = true;
        countdownSeconds = seconds;
        sendCodeButton.setText(app.activity.getResources().getString(R.string.en_Resend) + " (" + countdownSeconds +")");
        // Any earlier timer is cancelled first; the catch covers the null timer on the first call.
        try{
            countdownTimer.cancel();
        }catch(Exception e){

        }
        countdownTimer = new Timer();
        // The task runs at once and then every 1000 ms, on the Timer's own background thread.
        countdownTimer.schedule(new ResetPasswordCountdownTask(this), 0, 1000);
    }

    //计时器触发工作
    final void tickCountdown(){
        // tickCountdown sets view text, so it has to run on the main thread. After
        // startCountdown(60) the label reads 59, 58, and so on. When it reaches 0, countingDown is
        // cleared, the button is restored and the timer is cancelled.
        countdownSeconds -= 1;
        if(countdownSeconds == 0){
            countingDown = false;
            resetSendButton();
            try{
                countdownTimer.cancel();
            }catch(Exception e){

            }
        }else{
            sendCodeButton.setText(app.activity.getResources().getString(R.string.en_Resend) + " (" + countdownSeconds +")");
        }
    }

    //还原发送数字验证码按钮
    private void resetSendButton(){
        // Enables sending without re-checking the input; the validator works out the state again
        // on the next edit.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(app.activity.getString(R.string.en_SendCode));
    }

    private void startWaveAnimation(){
        // When animation is disabled in prefs nothing starts, and animationRunning stays false, so
        // pause and stop return early.
        if(app.settings.prefs.disableAnimation){
            return;
        }
        if(animationRunning){
            return;
        }
        animationRunning = true;
        waveAnimator.start();
    }

    private void stopWaveAnimation(){
        if(!animationRunning){
            return;
        }
        animationRunning = false;
        waveAnimator.cancel();
    }

    private void pauseWaveAnimation(){
        if(!animationRunning){
            return;
        }
        animationRunning = false;
        // ValueAnimator.pause and resume exist from API 19. Older versions save the play time and
        // cancel, and resume then restarts the animator and seeks back to that time.
        if (Build.VERSION.SDK_INT >= 19) {
            waveAnimator.pause();
        }else{
            pausedPlayTime = waveAnimator.getCurrentPlayTime();
            waveAnimator.cancel();
        }
    }

    private void resumeWaveAnimation(){
        if(animationRunning){
            return;
        }
        animationRunning = true;
        if (Build.VERSION.SDK_INT >= 19) {
            waveAnimator.resume();
        }else{
            waveAnimator.start();
            waveAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    @Override
    public void onPushing() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void fireCallback(){
        // Resumes the waves that onPopping paused.
        resumeWaveAnimation();
    }

    @Override
    public void trackPageStart() {
        // Starts the waves the first time the page is tracked as shown.
        startWaveAnimation();
    }

    @Override
    public void onPopping() {
        // Pauses the waves, keeping their position so fireCallback can resume them.
        pauseWaveAnimation();
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void trackPageEnd() {
        // The animator is stopped before its images are removed from both layers.
        stopWaveAnimation();
        leftWaveLayer.removeAllViews();
        rightWaveLayer.removeAllViews();
        super.trackPageEnd();
    }
}
