/*
 * Reads the clicked view's tag as an integer and applies it as the theme selection, with the flag
 * set to true.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PageTagClickListener implements View.OnClickListener {
    final ArticlePage page;

    PageTagClickListener(ArticlePage p) { page = p; }

    @Override
    public void onClick(View v) {
        page.applyThemeSelection(Integer.valueOf(v.getTag().toString()), true);
    }
}
