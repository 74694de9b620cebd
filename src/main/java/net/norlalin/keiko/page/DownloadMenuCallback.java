/*
 * Acts on the choice made in a downloaded book's long-press menu. data is the menu code, and
 * page.selectedComicId names the book. Codes 11 and 1 open the detail page or the file-action page
 * for that book. Code 2 shows the hint and deletes the book through page.confirmCallback, and code
 * 3 resets its downloading and rebuilds the grid.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class DownloadMenuCallback extends DefaultHandler {
	
	final DownloadPage page;
	
	DownloadMenuCallback(DownloadPage p) {
		
		page = p;
		
	}
	
	
	@Override
	public void handle(Object data) {
		
		int status = Integer.valueOf(data.toString());
		
		View item;
		
		switch(status) {
			
		/* go to */
		case 11:
			
			if (page.app.navigateTo(BookDetailPage.class)) {
				
				((BookDetailPage) page.app.currentPage).setBookId(page.selectedComicId);
			}
			
			break;

		case 1:
			
			// Title and cover come from the tags that refreshList put on the book's frame.
			item = page.itemContainer.findViewById(page.selectedComicId);
			
			if (page.app.navigateTo(FileActionHandler.class)) {
				
				((FileActionHandler) page.app.currentPage).setBookInfo(page.selectedComicId, item.getTag(R.id.item_title).toString(), item.getTag(R.id.item_image).toString());
			}
			
			break;

		case 2:
			
			page.hintText.setVisibility(View.VISIBLE);
			// The grid is rebuilt later, when confirmCallback receives event 1.
			page.app.settings.downloads.deleteBook(page.selectedComicId, page.confirmCallback);
			
			break;

		case 3:
			
			// After resetting, the grid is rebuilt so status overlays are recalculated.
			page.app.settings.downloads.resetDownloading(page.selectedComicId);
			
			page.refreshLayout.setRefreshing(true);
			page.refreshList();
			
			break;
		}
		
	}
	
}
