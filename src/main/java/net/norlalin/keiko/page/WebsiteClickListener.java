package net.norlalin.keiko.page;

import android.view.View;

/**
 * Opens the site root in the browser through app.utils.
 */
class WebsiteClickListener implements View.OnClickListener {
	
	final AboutPage page;
	
	WebsiteClickListener(AboutPage p) {
		
		page = p;
	}
	
	
	@Override
	public void onClick(View v) {
		
		page.app.utils.openInBrowser("https://www.novel-site.example/");
		
	}
	
}
