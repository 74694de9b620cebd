/*
 * Sends a new book comment from the comment input and keeps the typed text as a per-thread draft.
 * handle reads the NamedFlag's name as the text and its selected flag as the review marker. It
 * builds the request JSON from the panel's ids into panel.requestParams and posts it as
 * commentCreate, with the panel's response handler receiving the reply.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.data.NamedFlag;

import org.json.JSONObject;

class CommentPoster extends DefaultHandler
{
    final CommentList panel;
    
    CommentPoster(CommentList commentList)
    {
        this.panel = commentList;
    }
    
    @Override
    public void handle(Object data)
    {
        NamedFlag comment = (NamedFlag) data;
        try
        {
            this.panel.requestParams = new JSONObject();
            this.panel.requestParams.put("tid", this.panel.firstReplyId);
            this.panel.requestParams.put("parent", this.panel.offsetY);
            this.panel.requestParams.put("reply", this.panel.offsetZ);
            this.panel.requestParams.put("type", "book");
            this.panel.requestParams.put("content", comment.name);
            // The sent text is also kept on the panel in draftImage.
            this.panel.draftImage = comment.name;
            if (comment.selected)
            {
                this.panel.requestParams.put("review", 1);
            }
            this.panel.api.requestByName("commentCreate", this.panel.requestParams.toString(),
                    this.panel.responseHandler);
        }
        catch (Exception err)
        {
            // A failure while building or sending the request shows a fixed toast through the
            // response handler instead of propagating.
            this.panel.responseHandler.showToast(2131034376);
        }
    }

    @Override
    public boolean accepts(Object data)
    {
        // Drafts are keyed by firstReplyId; empty text deletes the entry instead of storing a
        // blank one.
        if (data.toString().length() > 0)
        {
            this.panel.app.settings.drafts.put(this.panel.firstReplyId, data.toString());
        }
        else
        {
            this.panel.app.settings.drafts.remove(this.panel.firstReplyId);
        }
        return super.isReady();
    }
}
