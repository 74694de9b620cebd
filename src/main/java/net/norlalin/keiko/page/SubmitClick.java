/*
 * Click listener that submits the registration form through submitRegister.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SubmitClick implements View.OnClickListener {
	final LoginPage page;
	
	SubmitClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.submitRegister();
	}
}
