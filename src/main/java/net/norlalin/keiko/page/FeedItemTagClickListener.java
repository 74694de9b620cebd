/*
 * Opens the target of a tapped feed tag, reading its tags from the tapped view itself rather than
 * from its parent. Activity and article types open fixed jump pages in WebViewFragment. Other
 * types open the CommentList overlay for the parent comment id in tag_parent_id, passing item_name
 * as a further argument.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;
import net.norlalin.keiko.comment.CommentList;

class FeedItemTagClickListener implements View.OnClickListener {
    final CommentNoticePage owner;

    FeedItemTagClickListener(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        try {
            // Both ids are read before the switch, so a missing tag_parent_id aborts the activity
            // and article cases too, through the catch.
            int commentId = (int) v.getTag(R.id.tag_parent_id);
            int id = (int) v.getTag(R.id.item_name);

            switch ((String) v.getTag(R.id.tag_type)) {
                case "activity":
                    if (owner.app.navigateTo(WebViewFragment.class)) {
                        WebViewFragment page = (WebViewFragment) owner.app.currentPage;
                        // Unlike FeedItemClickListener, the host here is fixed rather than taken
                        // from apiBase.
                        page.open("https://www.reading-hub.example/jump/activity?id=" + id, v.getTag(R.id.item_text).toString());
                    }

                    break;
                case "article":
                    if (owner.app.navigateTo(WebViewFragment.class)) {
                        WebViewFragment page = (WebViewFragment) owner.app.currentPage;
                        page.open("https://www.reading-hub.example/jump/article?id=" + id, v.getTag(R.id.item_text).toString());
                    }

                    break;
                default:
                    // A parent id of 0 means nothing opens for this type.
                    if (commentId != 0) {
                        // Casts activeOverlay, not currentPage.
                        if (owner.app.tryOpenOverlay(CommentList.class)) {
                            ((CommentList) owner.app.activeOverlay).open(v, commentId, 0, 0, id, true);
                        }
                    }

                    break;
            }
        } catch (Exception e) {
        }
    }
}
