/*
 * Click listener that switches the page to register mode and passes along its current passwordMode
 * flag.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ConfirmModeClick implements View.OnClickListener {
	final LoginPage page;
	
	ConfirmModeClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.showRegisterMode(page.passwordMode);
	}
}
