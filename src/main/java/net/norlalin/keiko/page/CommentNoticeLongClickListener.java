/*
 * Long-press handler on comment notice rows that opens the row action menu for the pressed view.
 */
package net.norlalin.keiko.page;

import android.view.View;

class CommentNoticeLongClickListener implements View.OnLongClickListener
{
    final CommentNoticePage owner;
    CommentNoticeLongClickListener(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The pressed view's id is kept, and the delete step later hides that row and sends this
        // id.
        owner.emptyViewId=v.getId();
        owner.app.userSession.setItems(owner.tabs);
        owner.app.userSession.show(v,owner.firstActionHandler);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
