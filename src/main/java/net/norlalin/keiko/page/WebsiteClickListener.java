package net.norlalin.keiko.page;

import android.view.View;

/**
 * Opens the site root in the browser through app.webNavigator.
 */
class WebsiteClickListener implements View.OnClickListener {
	
	final AboutPage page;
	
	WebsiteClickListener(AboutPage p) {
		
		page = p;
	}
	
	
	@Override
	public void onClick(View v) {
		
		page.app.webNavigator.openInBrowser("https://www.novel-site.example/");
		
	}
	
}
