/*
 * Builds a commentCreate request in the same way as the comment submit path. accepts() saves or
 * removes the book's draft and returns the base readiness. handle() builds the body with book,
 * parent and reply ids, the content and an optional review flag, and keeps the text in
 * owner.subject. Here owner.emptyHandler receives both the server reply and any failure while
 * building the request.
 */
package net.norlalin.keiko.page;

import org.json.JSONObject;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.NamedFlag;
import net.norlalin.keiko.lib.DefaultHandler;

class ReplyCommentSubmitCallback extends DefaultHandler {
    final CommentFragment owner;

    ReplyCommentSubmitCallback(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Object result) {
        NamedFlag subjectFlag = (NamedFlag) result;

        try {
            owner.requestParams = new JSONObject();
            owner.requestParams.put("id", owner.bookId);
            owner.requestParams.put("parent", owner.commentId);
            owner.requestParams.put("reply", owner.replyId);
            owner.requestParams.put("type", "book");
            owner.requestParams.put("content", subjectFlag.name);
            owner.subject = subjectFlag.name;

            // "review" appears only when selected; otherwise the key is absent.
            if (subjectFlag.selected)
                owner.requestParams.put("review", 1);

            owner.api.requestByName("commentCreate", owner.requestParams.toString(), owner.emptyHandler);
        } catch (Exception e) {
            owner.emptyHandler.showToast(R.id.error_parse);
        }
    }

    @Override
    public boolean accepts(Object result) {
        // save draft if exists
        if (result.toString().length() > 0)
            owner.app.settings.drafts.put(owner.bookId, result.toString());
        else
            owner.app.settings.drafts.remove(owner.bookId);

        return super.isReady();
    }
}
