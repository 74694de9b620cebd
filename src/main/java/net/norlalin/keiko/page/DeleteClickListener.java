/*
 * Confirm button of the select bar: page.confirmSelection collects the checked books or, if none
 * are checked, leaves selection mode.
 */
package net.norlalin.keiko.page;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	
	final DownloadPage page;
	
	DeleteClickListener(DownloadPage p) {
		
		page = p;
	}
	
	
	@Override
	public void onClick(View v) {
		
		page.confirmSelection();
		
	}
	
}
