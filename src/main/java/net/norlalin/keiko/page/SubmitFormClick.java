/*
 * Click listener that submits the entered verification code through the page's submitCodeLogin
 * method.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SubmitFormClick implements View.OnClickListener {
	final LoginPage page;
	
	SubmitFormClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.submitCodeLogin();
	}
}
