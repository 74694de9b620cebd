/*
 * Long-click handler that does nothing and returns false, so the long click is left unconsumed.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class NoLongClickListener implements View.OnLongClickListener {
    final BookDetailPage page;

    NoLongClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
