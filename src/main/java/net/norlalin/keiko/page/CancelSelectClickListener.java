/*
 * Click handler for the cancel button of the selection bar; it leaves selection mode through
 * page.hideSelectBar.
 */
package net.norlalin.keiko.page;

import android.view.View;

class CancelSelectClickListener implements View.OnClickListener {
	
	final DownloadPage page;
	
	CancelSelectClickListener(DownloadPage p) {
		
		page = p;
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		page.hideSelectBar();
		
	}
	
}
