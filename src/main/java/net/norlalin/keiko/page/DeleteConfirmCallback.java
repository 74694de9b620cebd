package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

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
        // Only choice 1 opens the confirmation. The data is parsed from its string form, so
        // non-numeric data throws NumberFormatException.
        if(Integer.valueOf(data.toString())==1)
            owner.app.pageManager.show(owner.viewPager,owner.app.activity.getResources().getString(2131296364),owner.app.activity.getResources().getString(2131296364),owner.app.activity.getResources().getString(2131296336),owner.secondActionHandler);
    }
}
