/*
 * Passes the click to the page's showEmailRegisterMode; the listener keeps no state beyond the
 * page reference.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Shows the email registration form.
 */
class SecondaryActionClick implements View.OnClickListener {
	final LoginPage page;
	
	SecondaryActionClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.showEmailRegisterMode();
	}
}
