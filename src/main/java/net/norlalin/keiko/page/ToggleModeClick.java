/*
 * Click listener that switches the page to phone login mode and passes its current passwordMode
 * flag.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ToggleModeClick implements View.OnClickListener {
	final LoginPage page;
	
	ToggleModeClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.showPhoneLoginMode(page.passwordMode);
	}
}
