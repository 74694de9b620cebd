/*
 * Click listener that empties the page's registration email field by setting its text to an empty
 * string.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ClearTextClick implements View.OnClickListener {
	final LoginPage page;
	
	ClearTextClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		page.registerEmailInput.setText("");
	}
}
