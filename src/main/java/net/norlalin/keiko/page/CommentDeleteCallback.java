/*
 * Handles a confirmed delete. It hides the view with id owner.emptyViewId in the list for the
 * current pager item, sends a commentDelete request with that same id and owner.refreshCallback as
 * its handler, and shows a short toast before returning the base isBusy result.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.R;

class CommentDeleteCallback extends DefaultHandler
{
    final CommentNoticePage owner;
    CommentDeleteCallback(CommentNoticePage owner)
    {
        this.owner=owner;
    }

    @Override
    public boolean isBusy()
    {
        // Pager item 0 maps to commentList; any other item falls back to replyList.
        if(owner.viewPager.getCurrentItem()==0) owner.commentList.findViewById(owner.emptyViewId).setVisibility(View.GONE);
        else owner.replyList.findViewById(owner.emptyViewId).setVisibility(View.GONE);
        owner.sharedRequest.requestByName("commentDelete","{\"id\":"+owner.emptyViewId+"}",owner.refreshCallback);
        Toast.makeText(owner.app.activity,owner.app.activity.getString(R.string.post_deleted),Toast.LENGTH_SHORT).show();
        return super.isBusy();
    }
}
