/*
 * Click listener that submits the phone login through the page's submitPhoneLogin method.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PageRefreshClick implements View.OnClickListener {
	final LoginPage page;
	
	PageRefreshClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.submitPhoneLogin();
    }
}
