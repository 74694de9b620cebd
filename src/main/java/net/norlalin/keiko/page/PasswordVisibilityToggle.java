/*
 * Click listener that switches the password form between login types 1 and 2, after first clearing
 * the red error backgrounds. Type 1 becomes 2: the title, mode label and username hint change, and
 * the field accepts plain text. Any other type becomes 1: the title and mode strings swap back,
 * the first hint returns, and the field accepts email-address text.
 */
package net.norlalin.keiko.page;

import android.text.InputType;
import android.view.View;

import net.norlalin.keiko.R;

class PasswordVisibilityToggle implements View.OnClickListener {
	final LoginPage page;
	
	PasswordVisibilityToggle(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
        page.usernameInput.setBackgroundResource(R.drawable.field_gray);
		page.passwordInput.setBackgroundResource(R.drawable.field_gray);
		page.passwordInput.setPadding(0, 0, page.clearWidthPixels, 0);
		
        // Any value other than 1 takes the else branch and becomes 1.
        if (page.loginType == 1) {
            page.loginType = 2;
            page.titleText.setText(page.app.activity.getString(R.string.login1_title2));
            page.passwordModeText.setText(page.app.activity.getString(R.string.login1_mode_code));
            page.usernameInput.setHint(R.string.login1_username2);
            page.usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            page.loginType = 1;
            page.titleText.setText(page.app.activity.getString(R.string.login1_mode_code));
            page.passwordModeText.setText(page.app.activity.getString(R.string.login1_title2));
            page.usernameInput.setHint(R.string.login1_username);
            page.usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }
}
