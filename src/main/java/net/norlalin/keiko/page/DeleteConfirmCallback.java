/*
 * Reacts to a choice passed in as data. When the choice's text parses to 1, it asks pageManager to
 * show a prompt anchored to the pager, using delete_post twice and comment_delete_confirm, with
 * owner.secondActionHandler as the handler.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.R;

class DeleteConfirmCallback extends DefaultHandler
{
    final CommentNoticePage owner;
    DeleteConfirmCallback(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public void handle(Object data)
    {
        // Integer.valueOf throws NumberFormatException if data's text isn't an integer; any number
        // other than 1 does nothing.
        if(Integer.valueOf(data.toString())==1)
            owner.app.pageManager.show(owner.viewPager,owner.app.activity.getResources().getString(R.string.delete_post),owner.app.activity.getResources().getString(R.string.delete_post),owner.app.activity.getResources().getString(R.string.comment_delete_confirm),owner.secondActionHandler);
    }
}
