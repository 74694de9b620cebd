/*
 * handle turns a NamedFlag into a commentCreate request for the current book, with favHandler as
 * the handler. The flag's name is the content, and selected adds "review":1. If building or
 * sending fails, favHandler shows toast 2131034376. accepts saves non-empty text as the book's
 * draft, or removes the draft when the text is empty, then returns super.isReady().
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.data.NamedFlag;
import net.norlalin.keiko.lib.DefaultHandler;

import org.json.JSONObject;

class CommentPoster extends DefaultHandler {

    final BookDetailPage page;

    CommentPoster(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void handle(Object param) {
        NamedFlag comment = (NamedFlag) param;

        try {
            page.commentJson = new JSONObject();
            page.commentJson.put("id", page.bookId);
            page.commentJson.put("parent", 0);
            page.commentJson.put("reply", 0);
            page.commentJson.put("type", "book");
            page.commentJson.put("content", comment.name);

            if (comment.selected) page.commentJson.put("review", 1);

            page.commentApi.requestByName("commentCreate", page.commentJson.toString(), page.favHandler);
        } catch (Exception ignored) {
            page.favHandler.showToast(2131034376);
        }
    }

    @Override
    public boolean accepts(Object param) {
        // Calls param.toString(), so a null param throws here before the draft map is touched.
        if (param.toString().length() > 0)
            page.app.settings.drafts.put(page.bookId, param.toString());
        else
            page.app.settings.drafts.remove(page.bookId);

        return super.isReady();
    }
}
