/*
 * On click, tries to open the CommentList overlay. Only if it opens, passes the clicked view, its
 * id, the author, viewer and book ids, and false.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.comment.CommentList;

class ToolbarClickListener implements View.OnClickListener {

    final BookDetailPage page;

    ToolbarClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.tryOpenOverlay(CommentList.class))
            ((CommentList) page.app.activeOverlay).open(v, v.getId(), page.authorId, page.viewerId, page.bookId, false);
    }
}
