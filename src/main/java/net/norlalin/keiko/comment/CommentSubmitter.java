/*
 * Builds and posts a commentCreate request for a book comment and saves the input text as a draft
 * while it is typed. The NamedFlag's name is the comment text and its selected flag adds review=1.
 * The JSON is kept in panel.requestParams, and the panel's responseHandler receives the server
 * reply.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.data.NamedFlag;

import org.json.JSONObject;

class CommentSubmitter extends DefaultHandler
{
    final CommentList panel;
    
    CommentSubmitter(CommentList commentOpener)
    {
        this.panel = commentOpener;
    }
    
    @Override
    public void handle(Object data)
    {
        NamedFlag commentContent = (NamedFlag) data;
        try
        {
            this.panel.requestParams = new JSONObject();
            this.panel.requestParams.put("tid", this.panel.firstReplyId);
            this.panel.requestParams.put("parent", this.panel.offsetY);
            this.panel.requestParams.put("reply", this.panel.offsetZ);
            this.panel.requestParams.put("type", "book");
            this.panel.requestParams.put("content", commentContent.name);
            // The submitted text is also kept on the panel in draftImage.
            this.panel.draftImage = commentContent.name;
            if (commentContent.selected)
            {
                this.panel.requestParams.put("review", 1);
            }
            this.panel.api.requestByName("commentCreate", this.panel.requestParams.toString(),
                    this.panel.responseHandler);
        }
        catch (Exception e)
        {
            // Any exception while building or sending ends in a fixed toast through the response
            // handler.
            this.panel.responseHandler.showToast(2131034376);
        }
    }

    @Override
    public boolean accepts(Object field)
    {
        // A non-empty field is saved as the draft for firstReplyId; an empty one removes that
        // draft.
        if (field.toString().length() > 0)
        {
            this.panel.app.settings.drafts.put(this.panel.firstReplyId, field.toString());
        }
        else
        {
            this.panel.app.settings.drafts.remove(this.panel.firstReplyId);
        }
        return super.isReady();
    }
}
