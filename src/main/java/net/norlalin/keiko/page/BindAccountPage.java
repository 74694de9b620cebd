/*
 * Runs a screen where the user binds or unbinds a phone number or email with a verification code,
 * over an animated diagonal background. initBackButton must run first: it inflates the layout,
 * finds every view, and wires the listeners and watchers that the other methods use. setMode then
 * stores one of five modes in mode2 and shows the input panel. tryRequestCode and requestBindCode
 * send the code request, and a reply with code 0 leads to showCodePanel and a 60 second resend
 * countdown. submitCode sends the six typed characters for the current mode; mode 3 instead keeps
 * them in lastCode and switches to mode 5, whose code request carries them.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

import org.json.JSONObject;

import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.R;

public class BindAccountPage extends Page {
    /**
     * Seconds left before resend is offered; onCountdownTick decrements it.
     */
    private int countdownSeconds;
    private View.OnFocusChangeListener focusListener = new InputFocusListener(this);
    /**
     * The code box that last gained focus. CodeFocusListener sets it, and CodeInputWatcher reads
     * it to find the next or previous box.
     */
    EditText focusedCodeBox = null;
    private View.OnClickListener resendListener = new ResendCodeClickListener(this);
    private TextWatcher phoneWatcher = new AccountInputWatcher(this);
    private TextWatcher codeWatcher = new CodeInputWatcher(this);
    private Timer countdownTimer;
    /**
     * The code the user submitted last. submitCode sets it, and requestBindCode sends it as
     * "unbind" in mode 5, so the code entered in mode 3 travels with the request for the new
     * phone.
     */
    private String lastCode = "";
    /**
     * Where the code was sent; showCodePanel shows it above the code boxes.
     */
    private String sentTarget = "";
    /**
     * Eight slice images that the background loop reuses in turn, by index modulo 8.
     */
    private Integer[] backgroundIds = {
            R.drawable.book_slice_1,
            R.drawable.book_slice_2,
            R.drawable.book_slice_3,
            R.drawable.book_slice_4,
            R.drawable.book_slice_5,
            R.drawable.book_slice_6,
            R.drawable.book_slice_7,
            R.drawable.book_slice_8
    };
    /**
     * Rebuilt for each request, so no key from one request body carries into the next.
     */
    private JSONObject requestJson;
    private ApiClient requestClient;
    private JsonResponseHandler bindCodeCallback = new UpdateContactCallback(this);
    private JsonResponseHandler bindCallback = new BindResultCallback(this);
    private JsonResponseHandler unbindCallback = new UnbindEmailCallback(this);
    private TextView titleText;
    private View inputPanel;
    private View codePanel;
    private View regionPanel;
    private View unbindPhonePanel;
    private View backButton3;
    private TextView subtitleText;
    private View emailPanel;
    private TextView sentToText;
    private View.OnFocusChangeListener codeFocusListener = new CodeFocusListener(this);
    private ValueAnimator animator;
    private boolean animating = false;
    private long pausedPlayTime = 0;
    /**
     * The current mode, 1 to 5. AccountInputWatcher also reads it to pick which field to validate,
     * and the default of 1 selects the phone branches until setMode runs.
     */
    public int mode2 = 1;
    Handler countdownHandler = new CountdownHandler(this);
    FrameLayout leftBackground;
    FrameLayout rightBackground;
    TextView nextButton;
    View clearEmailButton;
    View clearCodeButton;
    View clearPhoneButton;
    TextView countryCodeLabel;
    TextView phoneError;
    TextView emailError;
    TextView countryCodeText;
    /**
     * The horizontal drift distance in pixels and its vertical partner; ParallaxUpdateListener
     * reads both on every frame.
     */
    float shiftWidth;
    float shiftHeight;
    /**
     * Padding in pixels, scaled from dp values by density; AccountInputWatcher reapplies it after
     * each background change.
     */
    int emailPaddingEnd;
    int phonePaddingStart;
    int phonePaddingEnd;
    TextView countdownText;
    EditText phoneInput;
    EditText emailInput;
    TextView submitButton;
    EditText codeBox1;
    EditText codeBox2;
    EditText codeBox3;
    EditText codeBox4;
    EditText codeBox5;
    EditText codeBox6;
    /**
     * Order matters: nextCodeBox, previousCodeBox and getCodeText walk this array index by index,
     * so box 1 must come first.
     */
    private EditText[] codeBoxes;
    DefaultHandler pickerCallback = new CountryPickerCallback(this);



    /**
     * BindResultCallback calls this on a reply with code 0. nextButton stays disabled until
     * CodeInputWatcher counts six characters, and focus goes to the first box so input starts
     * there.
     */
    void showCodePanel() {
        inputPanel.setVisibility(View.GONE);
        sentToText.setText(sentTarget);
        nextButton.setEnabled(false);
        codePanel.setVisibility(View.VISIBLE);

        codeBox1.requestFocus();
        app.inputMethodManager.showSoftInput(codeBox1, 1);
        // Every code sent restarts the countdown, because startCountdown cancels any running
        // timer.
        startCountdown(60);
    }



    @Override
    protected void initBackButton() {
        bgColor = ContextCompat.getColor(app.activity, R.color.kwhite);
        // The layout must be inflated here, before any findViewById call on root below.
        initPage(R.layout.page_nbind, "pNBind");
        super.initBackButton();

        requestClient = new ApiClient();
        // The three callbacks get the activity as their context before any request can reach them.
        bindCallback.setContext(app.activity);
        bindCodeCallback.setContext(app.activity);
        unbindCallback.setContext(app.activity);
        leftBackground = (FrameLayout) root.findViewById(2131034398);
        rightBackground = (FrameLayout) root.findViewById(2131034400);
        titleText = (TextView) root.findViewById(2131034683);
        inputPanel = root.findViewById(2131034164);
        codePanel = root.findViewById(2131034196);
        unbindPhonePanel = root.findViewById(2131034488);
        emailPanel = root.findViewById(2131034252);
        sentToText = (TextView) root.findViewById(2131034203);
        subtitleText = (TextView) root.findViewById(2131034206);
        regionPanel = root.findViewById(2131034570);
        regionPanel.setOnClickListener(new RegionClickListener(this));
        submitButton = (TextView) root.findViewById(2131034464);
        submitButton.setOnClickListener(new SendCodeClickListener(this));
        nextButton = (TextView) root.findViewById(2131034650);
        nextButton.setOnClickListener(new BindCodeSubmitClickListener(this));
        phoneError = (TextView) root.findViewById(2131034490);
        emailError = (TextView) root.findViewById(2131034256);
        phoneInput = (EditText) root.findViewById(2131034487);
        phoneInput.setOnEditorActionListener(new SendCodeOnEditorActionListener(this));
        phoneInput.setOnFocusChangeListener(focusListener);
        // One AccountInputWatcher instance serves both inputs; the email input below shares it,
        // and mode2 decides which field it reads.
        phoneInput.addTextChangedListener(phoneWatcher);
        countryCodeText = (TextView) root.findViewById(2131034569);
        countryCodeLabel = (TextView) root.findViewById(2131034571);
        clearPhoneButton = root.findViewById(2131034489);
        clearPhoneButton.setOnClickListener(new ClearCodeClickListener(this));
        clearEmailButton = root.findViewById(2131034253);
        clearEmailButton.setOnClickListener(new ClearPasswordClickListener(this));
        emailInput = (EditText) root.findViewById(2131034251);
        emailInput.setOnFocusChangeListener(focusListener);
        emailInput.addTextChangedListener(phoneWatcher);
        emailInput.setOnEditorActionListener(new SendCodeEditorActionListener(this));
        clearCodeButton = root.findViewById(2131034205);
        clearCodeButton.setOnClickListener(new ClearAllFieldsClickListener(this));
        backButton3 = root.findViewById(2131034204);
        backButton3.setOnClickListener(new FocusInputClickListener(this));
        codeBox1 = (EditText) root.findViewById(2131034197);
        codeBox1.setOnFocusChangeListener(codeFocusListener);
        codeBox1.addTextChangedListener(codeWatcher);
        codeBox2 = (EditText) root.findViewById(2131034198);
        codeBox2.setOnFocusChangeListener(codeFocusListener);
        codeBox2.addTextChangedListener(codeWatcher);
        codeBox3 = (EditText) root.findViewById(2131034199);
        codeBox3.setOnFocusChangeListener(codeFocusListener);
        codeBox3.addTextChangedListener(codeWatcher);
        codeBox4 = (EditText) root.findViewById(2131034200);
        codeBox4.setOnFocusChangeListener(codeFocusListener);
        codeBox4.addTextChangedListener(codeWatcher);
        codeBox5 = (EditText) root.findViewById(2131034201);
        codeBox5.setOnFocusChangeListener(codeFocusListener);
        codeBox5.addTextChangedListener(codeWatcher);
        codeBox6 = (EditText) root.findViewById(2131034202);
        codeBox6.setOnFocusChangeListener(codeFocusListener);
        codeBox6.addTextChangedListener(codeWatcher);
        // Built after all six lookups, so the array lists the boxes in order.
        codeBoxes = new EditText[]{codeBox1, codeBox2, codeBox3, codeBox4, codeBox5, codeBox6};
        countdownText = (TextView) root.findViewById(2131034207);
        // For example, at density 2.0 these come to 100, 320 and 360 pixels.
        phonePaddingStart = (int) (50.0F * app.displayMetrics.density);
        phonePaddingEnd = (int) (160.0F * app.displayMetrics.density);
        emailPaddingEnd = (int) (180.0F * app.displayMetrics.density);
        int baseWidth = (int) (app.displayMetrics.density * 998.0F);
        int imageHeight = (int) (app.displayMetrics.density * 650.0F);
        int sideInset = (int) (60.0F * app.displayMetrics.density);
        int horizontalMargin = (int) (173.0F * app.displayMetrics.density);
        int verticalMargin = (int) (app.displayMetrics.density * 152.5F );
        // The width of one background image beyond the screen, less 60 dp on each side, floored at
        // 0. At density 2.0 on a screen 1080 pixels wide: 1996 - 1080 - 120 - 120 = 676 pixels.
        shiftWidth = Math.max(0.0F, (float) baseWidth - (float) app.displayMetrics.widthPixels - (float) sideInset - (float) sideInset);
        // The backgrounds drift along a 30 degree diagonal (tan 30 = 1 / sqrt 3).
        shiftHeight = shiftWidth / 1.7320508F;
        // About 6 dp of travel per second, rounded down to whole seconds: 676 / 12 = 56.3 becomes
        // 56, giving 56000 ms. A shiftWidth of 0 gives a duration of 0.
        int animateDuration = (int) (shiftWidth / (6.0D * (double) app.displayMetrics.density)) * 1000;
        // The rows needed to cover the screen height, plus one. At density 2.0 and a height of
        // 1920 pixels, 1920 / 305 = 6.3 rounds up to 7, and adding 1 gives 8 images.
        int fullWidthCount = (int) Math.ceil((double) ((float) app.displayMetrics.heightPixels / (float) verticalMargin)) + 1;

        for(int backgroundIndex = 0; backgroundIndex < fullWidthCount; ++backgroundIndex) {
            ImageView backgroundImage = new ImageView(app.activity);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(baseWidth, imageHeight);
            // Each image sits 173 dp lower than the one before, whichever layer it joins; even
            // indexes go to the left layer and odd ones to the right.
            imageParams.setMargins(0, backgroundIndex * horizontalMargin, 0, 0);
            backgroundImage.setLayoutParams(imageParams);

            // If setting the slice throws, the first slice is tried instead, and a second failure
            // leaves the image empty.
            try {
                backgroundImage.setImageResource(backgroundIds[backgroundIndex % 8]);
            } catch (Exception e) {
                try {
                    backgroundImage.setImageResource(backgroundIds[0]);
                } catch (Exception ignored) {
                    ;
                }
            }

            if(backgroundIndex % 2 == 0) {
                leftBackground.addView(backgroundImage);
            } else {
                rightBackground.addView(backgroundImage);
            }
        }

        // Places the right layer where ParallaxUpdateListener puts it at value 0, so the first
        // frame does not jump.
        rightBackground.setTranslationX(-shiftWidth);
        rightBackground.setTranslationY(shiftHeight);
        animator = new ValueAnimator();
        // A null interpolator makes the animator linear. A repeat count of -1 is
        // ValueAnimator.INFINITE and a repeat mode of 2 is REVERSE, so the layers slide back and
        // forth without end.
        animator.setInterpolator(null);
        animator.setFloatValues(0.0F, shiftWidth);
        animator.setDuration((long) animateDuration);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(2);
        animator.addUpdateListener(new ParallaxUpdateListener(this));
    }

    /**
     * Resets the panels and the submit button, then sets up the inputs for the mode. mode2 is
     * assigned first because the setText calls below fire AccountInputWatcher, which reads it.
     */
    public void setMode(int mode) {
        mode2 = mode;
        codePanel.setVisibility(View.GONE);
        regionPanel.setVisibility(View.GONE);
        unbindPhonePanel.setVisibility(View.GONE);
        emailPanel.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        submitButton.setText((app.activity.getString(R.string.login_get_code)));
        // Modes 1 and 5 take a new phone number and mode 2 a new email; mode 3 shows the stored
        // phone and mode 4 the stored email, both locked.
        if (mode2 != 1 && mode2 != 5) {
            if (mode2 == 2) {
                titleText.setText(app.activity.getString(R.string.bind_email));
                subtitleText.setText(app.activity.getString(R.string.login_code_sent_email));
                emailInput.setEnabled(true);
                emailPanel.setVisibility(View.VISIBLE);
                emailInput.requestFocus();
                app.inputMethodManager.showSoftInput(emailInput, 1);
            } else if (mode2 == 3) {
                titleText.setText(app.activity.getString(R.string.bind_phone_change));
                subtitleText.setText(app.activity.getString(R.string.login_code_sent));
                countryCodeText.setText(app.settings.settings.countryName);
                countryCodeLabel.setText("+" + app.settings.settings.countryCode);
                regionPanel.setVisibility(View.VISIBLE);
                unbindPhonePanel.setVisibility(View.VISIBLE);
                phoneInput.setText(app.settings.user.phone);
                phoneInput.setEnabled(false);
                // Enabled after setText, because the watcher runs inside setText and may have
                // disabled the button, e.g. for a stored number that fails the 11 digit check.
                submitButton.setEnabled(true);
            } else {
                titleText.setText(app.activity.getString(R.string.unbind_email));
                subtitleText.setText(app.activity.getString(R.string.login_code_sent_email));
                emailPanel.setVisibility(View.VISIBLE);
                emailInput.setText(app.settings.user.email);
                emailInput.setEnabled(false);
                // Enabled after setText for the same reason, e.g. for a stored email that fails
                // the domain check.
                submitButton.setEnabled(true);
            }
        } else {
            if (mode2 == 5) {
                titleText.setText(app.activity.getString(R.string.bind_new_phone));
            } else {
                titleText.setText(app.activity.getString(R.string.bind_phone));
            }

            subtitleText.setText(app.activity.getString(R.string.login_code_sent));
            countryCodeText.setText(app.settings.settings.countryName);
            countryCodeLabel.setText("+" + app.settings.settings.countryCode);
            regionPanel.setVisibility(View.VISIBLE);
            unbindPhonePanel.setVisibility(View.VISIBLE);
            phoneInput.setEnabled(true);
            // Clearing the field fires the watcher, which hides the clear button and keeps submit
            // disabled until a valid entry is typed.
            phoneInput.setText("");
            phoneInput.requestFocus();
            app.inputMethodManager.showSoftInput(phoneInput, 1);
        }

        inputPanel.setVisibility(View.VISIBLE);
    }


    void tryRequestCode() {
        // The enabled check blocks a second request while one is pending; BindResultCallback
        // re-enables the button and restores its label when a request fails.
        if (submitButton.isEnabled()) {
            submitButton.setEnabled(false);
            submitButton.setText("...");
            phoneInput.clearFocus();
            emailInput.clearFocus();
            app.hideKeyboard();
            requestBindCode();
        }
    }

    /**
     * Sends the request for a code and routes every reply to bindCallback, which calls showCodePanel on
     * code 0. For country code 86 the number is sent as typed; otherwise it gets a prefix, e.g.
     * "+44 123". Modes 3 and 4 send an empty object because the target comes from the account.
     */
    void requestBindCode() {
        requestJson = new JSONObject();

        try {
            if (mode2 == 1) {
                sentTarget = "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString();
                if (app.settings.settings.countryCode == 86) {
                    requestJson.put("input", phoneInput.getText().toString());
                } else {
                    requestJson.put("input", "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString());
                }

                requestClient.requestByName("bindPhoneMsg", requestJson.toString(), bindCallback);
            } else if (mode2 == 2) {
                sentTarget = emailInput.getText().toString();
                requestJson.put("input", emailInput.getText().toString());
                requestClient.requestByName("bindEmailMsg", requestJson.toString(), bindCallback);
            } else if (mode2 == 3) {
                sentTarget = app.settings.user.phone;
                requestClient.requestByName("unbindPhoneMsg", requestJson.toString(), bindCallback);
            } else if (mode2 == 4) {
                sentTarget = app.settings.user.email;
                requestClient.requestByName("unbindEmailMsg", requestJson.toString(), bindCallback);
            } else {
                sentTarget = "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString();
                if (app.settings.settings.countryCode == 86) {
                    requestJson.put("input", phoneInput.getText().toString());
                } else {
                    requestJson.put("input", "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString());
                }

                // Carries lastCode, the code that was submitted in mode 3 before the switch to
                // mode 5.
                requestJson.put("unbind", lastCode);
                requestClient.requestByName("bindPhoneMsg", requestJson.toString(), bindCallback);
            }
        } catch (Exception e) {
            // put can throw JSONException; BindResultCallback's showToast also restores the submit
            // button.
            bindCallback.showToast(2131034373);
        }

    }

    /**
     * Applies the same drawable resource to all six boxes; CodeInputWatcher uses this to reset
     * their style on each edit.
     */
    void setCodeBackground(int color) {
        for(int boxIndex = 0; boxIndex < 6; ++boxIndex) {
            codeBoxes[boxIndex].setBackgroundResource(color);
        }
    }

    /**
     * Sums the text lengths of the six boxes; CodeInputWatcher treats 6 as a complete code and 0
     * as empty.
     */
    int countFilledChars() {
        int filledCount = 0;
        for (int boxIndex = 0; boxIndex < 6; ++boxIndex) {

            filledCount += codeBoxes[boxIndex].getText().length();
        }

        return filledCount;
    }

    /**
     * Joins the boxes in order, and empty boxes add nothing.
     */
    private String getCodeText() {
        StringBuilder codeBuilder = new StringBuilder();
        for (int boxIndex = 0; boxIndex < 6; ++boxIndex) {
            codeBuilder.append(codeBoxes[boxIndex].getText());
        }

        return codeBuilder.toString();
    }

    /**
     * Returns the first empty box in order, or null when all six hold text.
     */
    EditText getEmptyCodeBox() {
        for (int boxIndex = 0; boxIndex < 6; ++boxIndex) {
            if (codeBoxes[boxIndex].getText().length() == 0) {
                return codeBoxes[boxIndex];
            }
        }

        return null;
    }

    /**
     * Matches boxes by view id. The loop stops before the last box, so the sixth box, or a box not
     * in the array, gives null.
     */
    EditText nextCodeBox(EditText currentBox) {
        for (int boxIndex = 0; boxIndex < 5; ++boxIndex) {
            if (codeBoxes[boxIndex].getId() == currentBox.getId()) {
                return codeBoxes[boxIndex + 1];
            }
        }

        return null;
    }

    /**
     * Works like nextCodeBox in reverse: the first box, or a box not in the array, gives null.
     */
    EditText previousCodeBox(EditText currentBox) {
        for (int boxIndex = 5; boxIndex > 0; --boxIndex) {
            if (codeBoxes[boxIndex].getId() == currentBox.getId()) {
                return codeBoxes[boxIndex - 1];
            }
        }

        return null;
    }

    /**
     * The timer's first run is immediate, so a start of 60 shows 59 right after the first tick.
     * The cancel sits in a try because countdownTimer is still null on the first call.
     */
    private void startCountdown(int seconds) {
        countdownSeconds = seconds;
        countdownText.setText(countdownSeconds + app.activity.getString(R.string.login_code_countdown));

        try {
            countdownTimer.cancel();
        } catch (Exception e) {
            ;
        }

        countdownTimer = new Timer();
        // The task runs on the Timer thread and reaches onCountdownTick through CountdownHandler
        // and runOnUiThread.
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);
    }

    /**
     * Runs on the UI thread. Starting from 60 with an immediate first tick, the 60th tick reaches
     * 0, about 59 seconds after the start.
     */
    void onCountdownTick() {
        --countdownSeconds;
        if (countdownSeconds == 0) {
            // At zero the label turns into a resend link and the timer stops, so no further ticks
            // arrive.
            enableResend();

            try {
                countdownTimer.cancel();
            } catch (Exception e) {
                ;
            }
        } else {
            countdownText.setText(countdownSeconds + " " + app.activity.getString(R.string.login_code_countdown));
        }

    }

    private void enableResend() {
        countdownText.setClickable(true);
        countdownText.setText(app.activity.getString(R.string.login_code_resend));
        countdownText.setTextColor(ContextCompat.getColorStateList(app.activity, R.color.nlink));
        countdownText.setOnClickListener(resendListener);
    }

    /**
     * The enabled guard blocks a repeat submit while one is pending.
     */
    void submitCode() {
        if (nextButton.isEnabled()) {
            // Kept so that mode 3, which sends nothing, can restore the label.
            CharSequence nextLabel = nextButton.getText();
            nextButton.setEnabled(false);
            nextButton.setText("...");
            app.hideKeyboard();
            requestJson = new JSONObject();
            // Stored before sending so that mode 5 can reuse it.
            lastCode = getCodeText();

            try {
                requestJson.put("code", getCodeText());
                if (mode2 == 1) {
                    if (app.settings.settings.countryCode == 86) {
                        requestJson.put("input", phoneInput.getText().toString());
                    } else {
                        requestJson.put("input", "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString());
                    }

                    requestClient.requestByName("bindPhone", requestJson.toString(), bindCodeCallback);
                } else if (mode2 == 2) {
                    requestJson.put("input", emailInput.getText().toString());
                    requestClient.requestByName("bindEmail", requestJson.toString(), bindCodeCallback);
                } else if (mode2 == 3) {
                    // Mode 3 makes no server call here. It clears the boxes from last to first and
                    // switches to mode 5, where requestBindCode sends the saved code as "unbind"
                    // along with the new number.
                    Toast.makeText(app.activity, app.activity.getString(R.string.need_rebind), 0).show();
                    nextButton.setText(nextLabel);
                    for (int boxIndex = 5; boxIndex >= 0; --boxIndex) {
                        codeBoxes[boxIndex].setText("");
                    }
                    setMode(5);
                } else if (mode2 == 4) {
                    requestJson.put("email", emailInput.getText().toString());
                    requestClient.requestByName("unbindEmail", requestJson.toString(), unbindCallback);
                } else if (mode2 == 5) {
                    if (app.settings.settings.countryCode == 86) {
                        requestJson.put("input", phoneInput.getText().toString());
                    } else {
                        requestJson.put("input", "+" + app.settings.settings.countryCode + " " + phoneInput.getText().toString());
                    }

                    requestClient.requestByName("bindPhone", requestJson.toString(), bindCodeCallback);
                }
            } catch (Exception e) {
                // On a JSON error, the toast goes through the callback that this mode would have
                // used for the reply.
                if (mode2 == 4) {
                    unbindCallback.showToast(2131034373);
                } else {
                    bindCodeCallback.showToast(2131034373);
                }
            }

        }
    }

    /**
     * Does nothing when animation is turned off in prefs or is already running.
     */
    private void startAnimation() {
        if (!app.settings.prefs.disableAnimation) {
            if (!animating) {
                animating = true;
                animator.start();
            }
        }
    }

    private void stopAnimation() {
        if (animating) {
            animating = false;
            animator.cancel();
        }

    }

    /**
     * ValueAnimator.pause needs API 19. Below that, the play time is saved and the animator is
     * cancelled, and resumeAnimation starts it again and seeks to the saved time.
     */
    private void pauseAnimation() {
        if (animating) {
            animating = false;
            if (Build.VERSION.SDK_INT >= 19) {
                animator.pause();
            } else {
                pausedPlayTime = animator.getCurrentPlayTime();
                animator.cancel();
            }
        }

    }

    private void resumeAnimation() {
        if (!animating) {
            animating = true;
            if (Build.VERSION.SDK_INT >= 19) {
                animator.resume();
            } else {
                animator.start();
                animator.setCurrentPlayTime(pausedPlayTime);
            }
        }

    }

    @Override
    public void fireCallback() {
        // Resumes the animator that onPopping paused.
        resumeAnimation();
    }

    @Override
    public void trackPageStart() {
        startAnimation();
    }

    @Override
    public void onPopping() {
        pauseAnimation();
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }



    @Override
    public void onPushing() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void trackPageEnd() {
        // Stops the animator and removes the images that initBackButton added, before the base
        // class ends the page.
        stopAnimation();
        leftBackground.removeAllViews();
        rightBackground.removeAllViews();
        super.trackPageEnd();
    }
}
