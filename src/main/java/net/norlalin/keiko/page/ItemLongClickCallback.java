package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.Callback;

/**
 * Long press on a cover: the book's menu. A book with failed chapters also offers to download
 * again.
 */
class ItemLongClickCallback extends Callback {
	
	final DownloadPage page;
	
	ItemLongClickCallback(DownloadPage p) {
		
		page = p;
		
	}
	
	/**
	 * data is the index of the book's title in itemContainer; the title's item_id tag is the book
	 * id, which is also its frame's id.
	 */
	@Override
	public void onResult(Object data) {
		
		try {
			View title = page.itemContainer.getChildAt(Integer.valueOf(data.toString()));
			page.selectedComicId = Integer.valueOf(title.getTag(R.id.item_id).toString());
			View frame = page.itemContainer.findViewById(page.selectedComicId);
			boolean failed = frame.getTag(R.id.item_status).toString().equals("0");
			page.app.userSession.setItems(failed ? page.fullMenu : page.shortMenu);
			page.app.userSession.show(frame, page.menuCallback);
		}
		catch(Exception e) {}
	}
	
}
