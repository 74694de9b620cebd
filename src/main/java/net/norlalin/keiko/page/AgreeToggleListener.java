/*
 * Toggles the terms-agreement checkbox on the third-party login page and gates the whole page on
 * it. The agreementText tag is the checked flag: null means unchecked, "1" means checked. Checking
 * swaps the icon on, clears app.locked, enables the login, register and social buttons and makes
 * the mask and social panel opaque; unchecking reverses each step.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.ImageView;

import net.norlalin.keiko.R;

class AgreeToggleListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    AgreeToggleListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The tag is the only stored state, and ThirdPartyLoginPage.fireCallback reads it too, to
        // re-lock the app while it is null.
        if (page.agreementText.getTag() == null) {
            ((ImageView) page.agreeRow.getChildAt(0)).setImageResource(R.drawable.btn_agree_on);
            page.agreementText.setTag("1");
            page.app.locked = false;
            page.registerButton.setEnabled(true);
            page.loginButton.setEnabled(true);
            page.mask.setAlpha(1f);
            page.wechatButton.setEnabled(true);
            page.qqButton.setEnabled(true);
            page.weiboButton.setEnabled(true);
            page.contentLayout.setAlpha(1f);
        } else {
            ((ImageView) page.agreeRow.getChildAt(0)).setImageResource(R.drawable.btn_agree_off);
            page.agreementText.setTag(null);
            page.app.locked = true;
            page.registerButton.setEnabled(false);
            page.loginButton.setEnabled(false);
            page.mask.setAlpha(0f);
            page.wechatButton.setEnabled(false);
            page.qqButton.setEnabled(false);
            page.weiboButton.setEnabled(false);
            page.contentLayout.setAlpha(0f);
        }
    }
}
