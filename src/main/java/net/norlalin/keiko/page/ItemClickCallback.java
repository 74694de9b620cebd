/*
 * Turns a cover click into performClick on the itemContainer child at the given index, which is
 * the book's title; bad data is ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class ItemClickCallback extends Callback {
	
	final DownloadPage page;
	
	ItemClickCallback(DownloadPage p) {
		
		page = p;
		
	}
	
	
	@Override
	public void onResult(Object data) {
		
		try {
			
			int pos = (Integer) data;
			
			page.itemContainer.getChildAt(pos).performClick();
			
		}
		catch(Exception e) {}
		
	}
	
}
