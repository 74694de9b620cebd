/*
 * Builds the change-password page: two password fields, a submit button, a forgot link and two
 * layers of decorative stripes that slide diagonally. initBackButton inflates the layout and wires
 * the listeners. PasswordTextWatcher enables submit only while both fields hold text. submit sends
 * old and new passwords as "updatePassword" through ApiClient, and PasswordUpdateCallback handles
 * the reply. The shimmer follows the page lifecycle: trackPageStart starts it, onPopping pauses
 * it, fireCallback resumes it, and trackPageEnd stops it and removes the stripes. shimmerRunning
 * keeps these calls from repeating.
 */
package net.norlalin.keiko.page;

import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;

import org.json.JSONObject;

public class PasswordChangePage extends Page {
    /**
     * Horizontal distance each stripe layer travels, and the animator's end value.
     */
    float shimmerWidth;
    float shimmerHeight; // width / sqrt(3)
    private ValueAnimator shimmerAnimator;
    /**
     * Start and resume act only when this is false; stop and pause act only when it is true.
     */
    private boolean shimmerRunning = false;
    /**
     * Play time saved by pauseShimmer below API 19, where ValueAnimator cannot pause.
     */
    private long pausedPlayTime = 0;
    /**
     * Right padding of the old-password field, applied again after each background change.
     */
    int inputPaddingRight;
    FrameLayout leftStripes;
    FrameLayout rightStripes;
    EditText oldPasswordField;
    EditText newPasswordField;
    TextView submitButton;
    private TextView forgotButton;
    private ApiClient api;
    private JSONObject requestBody;
    private Integer[] stripeDrawables = {
            R.drawable.background_button_1,
            R.drawable.background_button_2,
            R.drawable.background_button_3,
            R.drawable.background_button_4,
            R.drawable.background_button_5,
            R.drawable.background_button_6,
            R.drawable.background_button_7,
            R.drawable.background_button_8
    };

    private TextWatcher textWatcher = new PasswordTextWatcher(this);

    private View.OnFocusChangeListener focusListener = new PasswordFocusListener(this);

    @Override
    protected void initBackButton() {
        bgColor = ContextCompat.getColor(app.activity, R.color.color_background_3);
        initPage(R.layout.page_change_password, "pCPW");
        super.initBackButton();
        api = new ApiClient();
        requestCallback.setContext(app.activity);
        // initialize view components
        leftStripes = root.findViewById(R.id.password_stripes_left);
        rightStripes = root.findViewById(R.id.password_stripes_right);
        submitButton = root.findViewById(R.id.password_submit);
        submitButton.setOnClickListener(new PasswordChangeSubmitListener(this));
        forgotButton = root.findViewById(R.id.password_forgot);
        forgotButton.setOnClickListener(new ForgotClickListener(this));
        // old password input field
        oldPasswordField = root.findViewById(R.id.password_old);
        oldPasswordField.setOnFocusChangeListener(focusListener);
        oldPasswordField.addTextChangedListener(textWatcher);
        oldPasswordField.setOnEditorActionListener(new NextFieldEditorListener(this));
        // new password input field
        newPasswordField = root.findViewById(R.id.password_new);
        newPasswordField.setOnFocusChangeListener(focusListener);
        newPasswordField.addTextChangedListener(textWatcher);
        newPasswordField.setOnEditorActionListener(new SubmitEditorListener(this));
        // settle attributes
        inputPaddingRight = (int) (85 * app.displayMetrics.density);
        int sWH = (int) (998 * app.displayMetrics.density);
        int H6 = (int) (650 * app.displayMetrics.density);
        int W6 = (int) (60 * app.displayMetrics.density);
        int Y2 = (int) (173 * app.displayMetrics.density);
        int deltaH = (int) (152.5f * app.displayMetrics.density);
        // At density 2 and width 1080px: 1996 - 1080 - 240 = 676. A screen wide enough makes this
        // 0.
        shimmerWidth = Math.max(0, sWH - app.displayMetrics.widthPixels - W6 - W6);
        shimmerHeight = shimmerWidth / 1.7320508f;
        // Example continued: 676 / 12.0 = 56.3, truncated to 56, giving 56000 ms.
        int shimmerDuration = (int) (shimmerWidth / (6.0 * app.displayMetrics.density)) * 1000;
        // At height 1920px and deltaH 305px: ceil(6.3) = 7, plus 1 gives 8 stripes.
        int numStripes = (int) Math.ceil(app.displayMetrics.heightPixels / ((float) deltaH)) + 1;
        for (int i = 0; i < numStripes; ++i) {
            ImageView stripe = new ImageView(app.activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sWH, H6);
            // Each stripe sits Y2 (173dp) lower than the one before it.
            lp.setMargins(0, i * Y2, 0, 0);
            stripe.setLayoutParams(lp);
            try {
                // Drawables repeat every 8 stripes. If setting one fails, the first drawable is
                // tried. A second failure leaves the stripe without an image.
                stripe.setImageResource(stripeDrawables[i % 8]);
            } catch (Exception ignore) {
                try {
                    stripe.setImageResource(stripeDrawables[0]);
                } catch (Exception ignoreAgain) {}
            }
            // Stripes alternate between the layers, so each layer holds every other row.
            if (i % 2 == 0) {
                leftStripes.addView(stripe);
            } else {
                rightStripes.addView(stripe);
            }
        }
        // initial position for stripes
        rightStripes.setTranslationX(-shimmerWidth);
        rightStripes.setTranslationY(shimmerHeight);
        // create animator for "shimmer"
        shimmerAnimator = new ValueAnimator();
        shimmerAnimator.setInterpolator(null); // linear
        shimmerAnimator.setFloatValues(0.0f, shimmerWidth);
        shimmerAnimator.setDuration(shimmerDuration);
        // Repeats endlessly and reverses each cycle, so the layers slide back and forth.
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shimmerAnimator.addUpdateListener(new ShimmerUpdateListener(this));
    }

    final void submit() {
        // The button is disabled while a request is in flight and while a field is empty, so this
        // blocks both cases, including calls from SubmitEditorListener.
        if (!submitButton.isEnabled()) {
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setText("...");
        // With neither field focused, PasswordFocusListener lets the keyboard hide.
        oldPasswordField.clearFocus();
        newPasswordField.clearFocus();
        app.hideKeyboard();
        requestBody = new JSONObject();
        try {
            requestBody.put("old", oldPasswordField.getText().toString());
            requestBody.put("new", newPasswordField.getText().toString());
            api.requestByName("updatePassword", requestBody.toString(), requestCallback);
        } catch (Exception ignore) {
            // showToast in PasswordUpdateCallback re-enables the button disabled above.
            requestCallback.showToast(2131034373);
        }
    }

    private void startShimmer() {
        // Nothing starts when animations are disabled in the preferences.
        if (app.settings.prefs.disableAnimation) {
            return;
        }
        if (shimmerRunning) {
            return;
        }
        shimmerRunning = true;
        shimmerAnimator.start();
    }

    private void stopShimmer() {
        if (!shimmerRunning) {
            return;
        }
        shimmerRunning = false;
        shimmerAnimator.cancel();
    }

    private void pauseShimmer() {
        if (!shimmerRunning) {
            return;
        }
        shimmerRunning = false;
        // ValueAnimator.pause exists from API 19. Earlier versions save the play time and cancel
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shimmerAnimator.pause();
        } else {
            pausedPlayTime = shimmerAnimator.getCurrentPlayTime();
            shimmerAnimator.cancel();
        }
    }

    private void resumeShimmer() {
        if (shimmerRunning) {
            return;
        }
        shimmerRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shimmerAnimator.resume();
        } else {
            // After restarting, the animator seeks to the saved time so the motion continues where
            // it stopped.
            shimmerAnimator.start();
            shimmerAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    @Override
    public void fireCallback() {
        resumeShimmer();
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void trackPageStart() {
        // No effect if the shimmer is already running.
        startShimmer();
        // auto-focus on old password
        oldPasswordField.requestFocus();
        app.inputMethodManager.showSoftInput(oldPasswordField, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onPopping() {
        pauseShimmer();
    }

    @Override
    public void onPushing() {
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void trackPageEnd() {
        // stop shimmer
        stopShimmer();
        // release memory
        leftStripes.removeAllViews();
        rightStripes.removeAllViews();
        super.trackPageEnd();
    }

    private JsonResponseHandler requestCallback = new PasswordUpdateCallback(this);
}
