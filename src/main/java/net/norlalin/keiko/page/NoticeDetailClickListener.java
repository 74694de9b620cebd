/*
 * Opens the notice detail web page for a tapped row; bindList sets each row's view id to the
 * notice id, which becomes the id query parameter.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class NoticeDetailClickListener implements View.OnClickListener {
    final NoticePage page;

    NoticeDetailClickListener(NoticePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.app.webNavigator.handleLinkUri(page.app.settings.apiBase + "app/notifyDetail?id=" + view.getId(), page.app.activity.getString(R.string.page_notice_detail));
    }
}
