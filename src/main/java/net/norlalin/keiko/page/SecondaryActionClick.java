package net.norlalin.keiko.page;

import android.view.View;

/**
 * Does the same as PrimaryActionClick: it opens the reset-password page in mode 1.
 */
class SecondaryActionClick implements View.OnClickListener {
	final LoginPage page;
	
	SecondaryActionClick(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		if (page.app.navigateTo(ResetPasswordPage.class))
			((ResetPasswordPage)page.app.currentPage).setMode(1);
	}
}
