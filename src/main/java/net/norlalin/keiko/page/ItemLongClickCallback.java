package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

/**
 * Long-press hook for the image list. It only keeps the page reference.
 */
class ItemLongClickCallback extends Callback {
	
	final DownloadPage page;
	
	ItemLongClickCallback(DownloadPage p) {
		
		page = p;
		
	}
	
}
