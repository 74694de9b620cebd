package net.norlalin.keiko.page;

import android.view.View;

/**
 * Opens the reset-password page and calls setMode(1) only when navigateTo reports success.
 */
class PrimaryActionClick implements View.OnClickListener {
	final LoginPage page;
	
	PrimaryActionClick(LoginPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		// The cast assumes currentPage is the page that navigateTo just opened.
		if (page.app.navigateTo(ResetPasswordPage.class))
			((ResetPasswordPage) page.app.currentPage).setMode(1);
	}
}
