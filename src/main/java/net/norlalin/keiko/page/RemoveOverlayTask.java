/*
 * Runnable that removes the loading-image overlay. It clears the image's bitmap and drawable,
 * hides it and removes it from the page's content group.
 */
package net.norlalin.keiko.page;

import android.view.View;

class RemoveOverlayTask implements Runnable {
	final LoginPage page;
	
	RemoveOverlayTask(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
		page.loadingGif.setImageBitmap(null);
		page.loadingGif.setImageDrawable(null);
		page.loadingGif.setVisibility(View.GONE);
		page.getContentGroup().removeView(page.loadingGif);
	}
}
