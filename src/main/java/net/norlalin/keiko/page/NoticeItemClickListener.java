/*
 * Handles taps on the "@name" line under a notice. It reads the source type, id, title and parent
 * value that bindList stored as view tags, then routes to a book detail page, an article or
 * activity web view, or a comment list overlay.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class NoticeItemClickListener implements View.OnClickListener {
    final NoticePage page;

    NoticeItemClickListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        int type, id;
        // A missing or non-numeric tag throws here; the fallback id 0 makes the click do nothing.
        try {
            type = Integer.valueOf(view.getTag(R.id.core_note_item_source_type).toString());
            id = Integer.valueOf(view.getTag(R.id.core_note_item_source_id).toString());
        } catch (Exception e) {
            type = 0;
            id = 0;
        }
        if (id != 0) {
            // Each case acts only when app.navigateTo or tryOpenOverlay accepts the target class.
            // Other types are ignored.
            switch (type) {
                case 1://整本书
                    if (page.app.navigateTo(BookDetailPage.class)) {
                        ((BookDetailPage) page.app.currentPage).setBookId(id);
                    }
                    break;
                case 2://文章
                    // Articles and activities open a server jump URL built from apiBase and the
                    // id, titled with the referenced name.
                    if (page.app.navigateTo(WebViewFragment.class)) {
                        ((WebViewFragment) page.app.currentPage).open(page.app.settings.apiBase + "jump/article?id=" + id, view.getTag(R.id.core_note_item_title).toString());
                    }
                    break;
                case 3://活动
                    if (page.app.navigateTo(WebViewFragment.class)) {
                        ((WebViewFragment) page.app.currentPage).open(page.app.settings.apiBase + "jump/activity?id=" + id, view.getTag(R.id.core_note_item_title).toString());
                    }
                    break;
                case 5://单条评论
                    // The source-name tag holds the notice's parent value, passed as the second
                    // argument of CommentList.open.
                    if (page.app.tryOpenOverlay(net.norlalin.keiko.comment.CommentList.class)) {
                        ((net.norlalin.keiko.comment.CommentList) page.app.activeOverlay).open(view, Integer.valueOf(view.getTag(R.id.core_note_item_source_name).toString()), 0, 0, id, true);
                    }
                    break;
            }
        }
    }
}
