/*
 * Opens the target of a tapped comment-notice feed item. Its data sits in tags on the tapped
 * view's parent: item_name holds the numeric id, tag_type picks the destination and item_text
 * gives the title. Activity and article types open a WebViewFragment at apiBase plus a jump path
 * with the id, and any other type opens BookDetailPage for that id.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class FeedItemClickListener implements View.OnClickListener {
    final CommentNoticePage owner;

    FeedItemClickListener(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        try {
            View target = (View) v.getParent();
            // The tag must be an Integer. A missing tag or a wrong type throws, and the empty
            // catch below swallows it, so the tap does nothing.
            int id = (int) target.getTag(R.id.item_name);

            // A null tag_type makes the String switch throw, which also ends silently in the
            // catch.
            switch ((String) target.getTag(R.id.tag_type)) {
                case "activity":
                    if (owner.app.navigateTo(WebViewFragment.class)) {
                        WebViewFragment page = (WebViewFragment) owner.app.currentPage;
                        // With id 42, the URL is apiBase followed by jump/activity?id=42.
                        page.open(owner.app.settings.apiBase + "jump/activity?id=" + id, target.getTag(R.id.item_text).toString());
                    }

                    break;
                case "article":
                    if (owner.app.navigateTo(WebViewFragment.class)) {
                        WebViewFragment page = (WebViewFragment) owner.app.currentPage;
                        page.open(owner.app.settings.apiBase + "jump/article?id=" + id, target.getTag(R.id.item_text).toString());
                    }

                    break;
                // Any type other than the two strings, unknown ones included, is treated as a book
                // id.
                default:
                    if (owner.app.navigateTo(BookDetailPage.class)) {
                        ((BookDetailPage) owner.app.currentPage).setBookId(id);
                    }

                    break;
            }
        } catch (Exception e) {
        }
    }
}
