/*
 * Click listener that asks the owning login page to request a register code.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ActionButtonClick implements View.OnClickListener {
	final LoginPage page;
	
	ActionButtonClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.requestRegisterCode();
	}
}
