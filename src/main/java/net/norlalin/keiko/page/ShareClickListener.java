/*
 * Fills the share sheet in app.readingStats from the detail page's state, then shows it anchored
 * to the clicked view. All the setters run before showView, so the sheet opens with complete data.
 */
package net.norlalin.keiko.page;

import android.view.View;

import org.json.JSONObject;

/**
 * Shares the book: its share link, picture, name and about text.
 */
class ShareClickListener implements View.OnClickListener {
    final BookDetailPage page;

    ShareClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A missing book object or share entry falls back to an empty URL. The weibo text then
        // becomes the book name followed by a single space.
        JSONObject share = page.bookObject == null ? null : page.bookObject.optJSONObject("share");
        String url = share == null ? "" : share.optString("url");
        page.app.readingStats.setShareUrl(url);
        page.app.readingStats.setImageUrl(page.shareImageUrl);
        page.app.readingStats.setImageData(page.coverBitmap);
        page.app.readingStats.setTitleAndText(page.bookName, page.aboutText.getText().toString());
        page.app.readingStats.setWeiboText(page.bookName + " " + url);
        page.app.readingStats.setCopyText(url);
        page.app.readingStats.showView(v);
    }
}
