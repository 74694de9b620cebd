/*
 * Click handler on download list items. In selection mode it toggles the item's check icon;
 * otherwise it opens the book's detail page.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;

class DownloadItemClickListener implements View.OnClickListener {
    /**
     * Download page whose selectBar visibility decides between selecting and opening.
     */
    final DownloadPage page;

    DownloadItemClickListener(DownloadPage parent) {
        page=parent;
    }
    // click the list item
    @Override
    public void onClick(View v) {
        // The item_id tag holds the book id, which is also the id of the book's frame.
        int id=Integer.valueOf(v.getTag(R.id.item_id).toString());
        // while selecting, forward the click to the frame's third child, its check icon
        if (page.selectBar.getVisibility()==View.VISIBLE) {
            ((RelativeLayout)page.itemContainer.findViewById(id)).getChildAt(2).performClick();
            return;
        }
        // The book id from the tag is passed only after navigateTo returns true.
        if (page.app.navigateTo(BookDetailPage.class)) {
            ((BookDetailPage)page.app.currentPage).setBookId(id);
        }
    }
}
