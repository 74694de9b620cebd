package net.norlalin.keiko.page;

import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.Page;

import org.json.JSONObject;

/**
 * Profile editor opened from the profile header. Holds the avatar, nickname and signature; when it
 * pops, the edited profile goes back through the callback given to setCallback (null when nothing
 * changed). The avatar upload reports back through onResult.
 */
public class ProfileEditPage extends Page {

    ImageView avatarImage;
    EditText nickInput, signInput;
    /**
     * Set once the nickname tip has been shown, so it shows at most once per visit.
     */
    boolean avatarPending = false;
    DefaultHandler occupationPicker = new LogoutConfirmHandler(this);
    private DefaultHandler resultCallback;
    private String startNick = "", startSign = "";

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_profile, "pProfile");
        super.initBackButton();

        avatarImage = (ImageView) root.findViewById(R.id.profile_avatar);
        root.findViewById(R.id.profile_avatar_row).setOnClickListener(new AvatarBindClickListener(app.mainPage.myPage));
        nickInput = (EditText) root.findViewById(R.id.profile_nick);
        nickInput.setOnFocusChangeListener(new NickFocusListener(this));
        signInput = (EditText) root.findViewById(R.id.profile_sign);
        root.findViewById(R.id.profile_logout).setOnClickListener(new ActionClickListener3(this));
    }

    /**
     * Call after the page is built: fills the fields from the current profile.
     */
    public void setCallback(DefaultHandler callback) {
        resultCallback = callback;
        startNick = app.settings.user.nickname;
        startSign = app.settings.user.signature;
        nickInput.setText(startNick);
        signInput.setText(startSign);
        showAvatar();
    }

    private void showAvatar() {
        ImageLoader.getInstance().displayImage(app.settings.user.avatarUrl, avatarImage);
    }

    /**
     * 1: the avatar upload finished.
     */
    @Override
    public void onResult(int result) {
        if (result == 1) showAvatar();
    }

    @Override
    public void trackPageEnd() {
        if (resultCallback != null) {
            DefaultHandler callback = resultCallback;
            resultCallback = null;
            String nick = nickInput.getText().toString().trim();
            String sign = signInput.getText().toString();
            JSONObject edited = null;
            if (!nick.equals(startNick) || !sign.equals(startSign)) {
                try {
                    edited = new JSONObject().put("nick", nick).put("sign", sign);
                } catch (Exception e) {
                    // both values are plain strings
                }
            }
            callback.handle(edited);
        }
        super.trackPageEnd();
    }
}
