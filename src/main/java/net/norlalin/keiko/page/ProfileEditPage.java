/*
 * Profile editor page. initBackButton inflates the layout, wires every row to its listener and
 * parses the gender choices, so it must run before setCallback, which reads those views and
 * genderOptions. Listeners elsewhere change sign and gender and then call showGender, while the
 * nickname stays in nickInput until the page ends. trackPageEnd then compares the three values
 * with the starting snapshot and hands the result to the stored callback once. onUncovered
 * refreshes only the contact rows.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.Page;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile editor opened from the profile header. Holds the avatar, nickname, signature (edited on
 * SignatureEditPage) and gender, and rows that open the password and phone/email pages; when it
 * pops, the edited profile goes back through the callback given to setCallback (null when nothing
 * changed). The avatar upload reports back through onResult.
 */
public class ProfileEditPage extends Page {

    ImageView avatarImage;
    EditText nickInput;
    TextView signText, genderText, phoneText, emailText;
    /**
     * Set once the nickname tip has been shown, so it shows at most once per visit.
     */
    boolean avatarPending = false;
    /**
     * Handlers handed to other pages and dialogs; ProfileLogoutClickListener passes
     * occupationPicker to the logout dialog.
     */
    DefaultHandler occupationPicker = new LogoutConfirmHandler(this);
    DefaultHandler signCallback = new SignEditedCallback(this);
    DefaultHandler genderCallback = new GenderPickedCallback(this);
    /**
     * The picker's choices, keyed by the gender values the user page shows.
     */
    final private String genderOptionsJson = "[{\"k\":\"1\",\"v\":\"Male\"},{\"k\":\"2\",\"v\":\"Female\"},{\"k\":\"4\",\"v\":\"Other\"}]";
    /**
     * Stays null until initBackButton parses genderOptionsJson, and showGender iterates over it.
     */
    JSONArray genderOptions;
    /**
     * The signature and gender being edited; trackPageEnd compares them with startSign and
     * startGender.
     */
    String sign = "";
    int gender;
    private DefaultHandler resultCallback;
    /**
     * Snapshot taken in setCallback. Without that call they stay empty and 0, and resultCallback
     * stays null, so trackPageEnd reports nothing.
     */
    private String startNick = "", startSign = "";
    private int startGender;

    @Override
    protected void initBackButton() {
        // initPage comes first, so root exists for the base call and for every findViewById below.
        initPage(R.layout.page_profile, "pProfile");
        super.initBackButton();

        avatarImage = (ImageView) root.findViewById(R.id.profile_avatar);
        // The avatar row listener is built with app.mainPage.myPage, not with this page.
        root.findViewById(R.id.profile_avatar_row).setOnClickListener(new AvatarBindClickListener(app.mainPage.myPage));
        nickInput = (EditText) root.findViewById(R.id.profile_nick);
        nickInput.setOnFocusChangeListener(new NickFocusListener(this));
        signText = (TextView) root.findViewById(R.id.profile_sign);
        root.findViewById(R.id.profile_sign_row).setOnClickListener(new SignRowClickListener(this));
        genderText = (TextView) root.findViewById(R.id.profile_gender);
        root.findViewById(R.id.profile_gender_row).setOnClickListener(new GenderRowClickListener(this));
        phoneText = (TextView) root.findViewById(R.id.profile_phone);
        emailText = (TextView) root.findViewById(R.id.profile_email);
        // A single listener instance serves both the phone row and the email row.
        View.OnClickListener contactListener = new ContactRowClickListener(this);
        root.findViewById(R.id.profile_phone_row).setOnClickListener(contactListener);
        root.findViewById(R.id.profile_email_row).setOnClickListener(contactListener);
        root.findViewById(R.id.profile_password).setOnClickListener(new PasswordRowClickListener(this));
        root.findViewById(R.id.profile_logout).setOnClickListener(new ProfileLogoutClickListener(this));
        try {
            genderOptions = new JSONArray(genderOptionsJson);
        } catch (Exception e) {
            // the options are a fixed literal
        }
    }

    /**
     * Call after the page is built: fills the fields from the current profile.
     */
    public void setCallback(DefaultHandler callback) {
        resultCallback = callback;
        // The snapshot is taken each time the page is opened with a callback, so later edits are
        // measured against the profile as it was then.
        startNick = app.settings.user.nickname;
        startSign = sign = app.settings.user.signature;
        startGender = gender = app.settings.user.gender;
        nickInput.setText(startNick);
        signText.setText(sign);
        showGender();
        showContacts();
        showAvatar();
    }

    void showGender() {
        // Linear scan that sets the text of the option whose key string equals gender; for
        // example, gender 2 matches key "2" and shows "Female". When no key matches, genderText
        // keeps its previous text.
        for (int i = 0; i < genderOptions.length(); i++) {
            if (genderOptions.optJSONObject(i).optString("k").equals("" + gender))
                genderText.setText(genderOptions.optJSONObject(i).optString("v"));
        }
    }

    private void showContacts() {
        // An empty phone number or email shows the notbind string instead.
        phoneText.setText(app.settings.user.phone.isEmpty() ? app.activity.getString(R.string.notbind) : app.settings.user.phone);
        emailText.setText(app.settings.user.email.isEmpty() ? app.activity.getString(R.string.notbind) : app.settings.user.email);
    }

    /**
     * Back from the bind page: the phone or email may have changed.
     */
    @Override
    public void onUncovered() {
        showContacts();
    }

    private void showAvatar() {
        // Loads the current avatarUrl into avatarImage, so calling this again after an upload
        // shows the new image.
        ImageLoader.getInstance().displayImage(app.settings.user.avatarUrl, avatarImage);
    }

    /**
     * 1: the avatar upload finished.
     */
    @Override
    public void onResult(int result) {
        // Any result other than 1 is ignored.
        if (result == 1) showAvatar();
    }

    @Override
    public void trackPageEnd() {
        if (resultCallback != null) {
            // resultCallback is cleared before the hand-off, so a second trackPageEnd call reports
            // nothing.
            DefaultHandler callback = resultCallback;
            resultCallback = null;
            // The nickname is trimmed, so adding only spaces around the starting nickname does not
            // count as a change.
            String nick = nickInput.getText().toString().trim();
            JSONObject edited = null;
            // Any single change sends all three fields; for example, changing only gender from 1
            // to 2 sends the unchanged nick and sign together with gender 2.
            if (!nick.equals(startNick) || !sign.equals(startSign) || gender != startGender) {
                try {
                    edited = new JSONObject().put("nick", nick).put("sign", sign).put("gender", gender);
                } catch (Exception e) {
                    // all values are plain strings and numbers
                }
            }
            callback.handle(edited);
        }
        // The base trackPageEnd runs after the callback, whether or not a callback was set.
        super.trackPageEnd();
    }
}
