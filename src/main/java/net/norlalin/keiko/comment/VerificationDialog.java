/*
 * Popup for a second verification step, using an email code, a phone code or an image captcha.
 * showVerification, or showFromJson reading rule, token and tip from extra_vars, picks the mode
 * and shows the dialog; the token is sent with every request. In email and phone modes, the send
 * button requests a code for the typed address and the verify button submits the code field. In
 * image mode the typed captcha text is what gets submitted. Callbacks and watchers in the same
 * package call the reset and refresh methods, and onDismissed puts every view back to its starting
 * state.
 */
package net.norlalin.keiko.comment;

import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.JsonResponseHandler;

public class VerificationDialog extends BaseDialog {
    /**
     * Expected to be "email", "phone" or "image"; any other value makes showVerification return
     * without showing.
     */
    String verifyType;
    /**
     * hint holds the server's tip: it is put into the message in email and phone modes, and used
     * as the captcha image address in image mode.
     */
    private String actionToken, hint;
    protected ImageLoader captchaLoader;
    private DisplayImageOptions imageOptions;

    EditText inputField, codeField;
    ImageView captchaImage;
    TextView sendButton, verifyButton;
    View.OnClickListener captchaClickListener = new ResendClickListener(this);
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener captchaLoadListener = new CoverLoadListener(this);
    private TextWatcher inputWatcher = new TypedInputWatcher(this);
    private TextWatcher codeWatcher = new EmailInputWatcher(this);
    private ApiClient apiClient;

    /**
     * sendCodeCallback receives the replies to requestCode, and verifyCallback the replies to
     * verifyCode.
     */
    private JsonResponseHandler sendCodeCallback = new CountdownCallback(this), verifyCallback = new SendCodeCallback(this);

    public VerificationDialog() {
        super(R.layout.popup_verification, "dVerification");
    }

    @Override
    public void onCreated() {
        this.apiClient = new ApiClient();
        // Both callbacks get the activity as context once it is available.
        this.sendCodeCallback.setContext(app.activity);
        this.verifyCallback.setContext(app.activity);

        this.captchaLoader = ImageLoader.getInstance();
        // Disk and memory caching are both off, so every load fetches the captcha again.
        this.imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).build();

        this.inputField = contentView.findViewById(R.id.et_input);
        this.codeField = contentView.findViewById(R.id.et_sub_input);
        this.inputField.addTextChangedListener(inputWatcher);
        this.codeField.addTextChangedListener(codeWatcher);

        this.verifyButton = this.contentView.findViewById(R.id.txt_action);
        verifyButton.setOnClickListener(new VerificationSubmitClickListener(this));
        this.sendButton = this.contentView.findViewById(R.id.txt_btn);
        sendButton.setOnClickListener(new SubmitClickListener(this));
        this.captchaImage = this.contentView.findViewById(R.id.img_captcha);
        this.inputField.setOnEditorActionListener(new DoneActionListener(this));
        this.codeField.setOnEditorActionListener(new SubmitActionListener(this));
    }

    private void loadCaptcha() {
        // Tap handling on the image is removed before each load starts.
        this.captchaImage.setOnClickListener(null);
        this.captchaLoader.displayImage(hint, captchaImage, imageOptions, captchaLoadListener);
    }

    public void showFromJson(JSONObject json) {
        // The dialog is created if needed, so the views exist even when parsing fails.
        if (!shown) {
            this.createDialog(false);
        }
        try {
            JSONObject vars = json.getJSONObject("extra_vars");
            // A missing field throws, and the error is swallowed, so the dialog stays hidden.
            showVerification(app.container, vars.getString("rule"), vars.getString("token"), vars.getString("tip"));
        } catch (Exception err) {
        }
    }

    public void showVerification(View parent, String rule, String token, String tip) {
        if (!shown) {
            this.createDialog(false);
        }
        verifyType = rule;
        actionToken = token;
        hint = tip;
        // Each mode sets the message text, with "A" replaced by the tip, and the keyboard type.
        // Image mode also hides the send button and starts loading the captcha at once.
        switch (verifyType) {
            case "email":
                messageView.setText(app.activity.getString(R.string.verify_des_email).replace("A", hint));
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "phone":
                messageView.setText(app.activity.getString(R.string.verify_des_phone).replace("A", hint));
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "image":
                messageView.setText(app.activity.getString(R.string.verify_des_image));
                captchaImage.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                loadCaptcha();
                inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                return;
        }
        // Resize mode keeps the fields above the soft keyboard.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.showView(parent);
    }

    /**
     * Presses the button that fits the mode: send in email and phone modes, verify in image mode.
     * Blank or whitespace-only input does nothing.
     */
    final void submitInput() {
        if(inputField.getText().toString().trim().length() > 0) {
            switch (verifyType) {
                case "email":
                    sendButton.performClick();
                    break;
                case "phone":
                    sendButton.performClick();
                    break;
                case "image":
                    verifyButton.performClick();
                    break;
            }
        }
    }

    /**
     * Only the email and phone modes use the code field, so in image mode this does nothing.
     */
    final void submitCode() {
        if(codeField.getText().toString().trim().length() > 0) {
            switch (verifyType) {
                case "email":
                    verifyButton.performClick();
                    break;
                case "phone":
                    verifyButton.performClick();
                    break;
            }
        }
    }

    final void requestCode() {
        if (verifyType.equals("phone")) {
            // JSONObject.quote escapes each value into the hand-built body. For example, token abc
            // and phone 123 give {"actionToken":"abc","phone":"123"}. Any rule other than phone
            // takes the email branch.
            this.apiClient.requestByName("sendSecondPhoneCode", "{\"actionToken\":" + JSONObject.quote(actionToken) + ",\"phone\":" + JSONObject.quote(inputField.getText().toString()) + "}", this.sendCodeCallback);
        } else {
            this.apiClient.requestByName("sendSecondEmailCode", "{\"actionToken\":" + JSONObject.quote(actionToken) + ",\"email\":" + JSONObject.quote(inputField.getText().toString()) + "}", this.sendCodeCallback);
        }
        // The input and the send button stay disabled until resetSendButton runs.
        inputField.setEnabled(false);
        sendButton.setEnabled(false);
        sendButton.setText("...");
    }

    final void resetSendButton() {
        // Send is enabled again only if the input still has non-blank text.
        if (inputField.getText().toString().trim().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        inputField.setEnabled(true);
        sendButton.setText(app.activity.getString(R.string.reg_codebu));
    }

    final void verifyCode() {
        // In image mode the captcha text in the input field serves as the code; otherwise the code
        // comes from the code field. Only the field that was read is disabled.
        if (verifyType.equals("image")) {
            this.apiClient.requestByName("completeSecondAuth", "{\"actionToken\":" + JSONObject.quote(actionToken) + ",\"code\":" + JSONObject.quote(inputField.getText().toString()) + "}", this.verifyCallback);
            inputField.setEnabled(false);
        } else {
            this.apiClient.requestByName("completeSecondAuth", "{\"actionToken\":" + JSONObject.quote(actionToken) + ",\"code\":" + JSONObject.quote(codeField.getText().toString()) + "}", this.verifyCallback);
            codeField.setEnabled(false);
        }
        verifyButton.setEnabled(false);
        verifyButton.setText("...");
    }

    final void resetVerifyButton() {
        // Re-enables the same field that verifyCode disabled, chosen by mode.
        if (verifyType.equals("image")) {
            inputField.setEnabled(true);
        } else {
            codeField.setEnabled(true);
        }
        verifyButton.setEnabled(true);
        verifyButton.setText(app.activity.getString(R.string.submit));
    }

    final void refreshCaptcha() {
        // The old bitmap is cleared before the new captcha loads.
        captchaImage.setImageBitmap(null);
        loadCaptcha();
    }

    @Override
    public void onDismissed() {
        inputField.setText("");
        inputField.setEnabled(true);
        codeField.setText("");
        // The code field is hidden and emptied, so the next showing starts without it.
        codeField.setVisibility(View.GONE);
        codeField.setEnabled(true);
        verifyButton.setEnabled(false);
        verifyButton.setText(app.activity.getString(R.string.submit));
        captchaImage.setImageBitmap(null);
        captchaImage.setVisibility(View.GONE);
        sendButton.setEnabled(false);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(app.activity.getString(R.string.reg_codebu));

        // The keyboard is also hidden, since a field may still have focus.
        this.app.hideKeyboard();
    }
}
