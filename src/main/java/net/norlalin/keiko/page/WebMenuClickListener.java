/*
 * Shows the web page's popup menu anchored at the top-right corner of the tapped view, using menu
 * items and labels owned by the fragment.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Rebuilds the popup items on each click. Sizes are in dp, e.g. 12 at density 3 gives 36 px.
 */
class WebMenuClickListener implements View.OnClickListener {

    final WebViewFragment owner;

    WebMenuClickListener(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.app.stateHelper.showMenuWithSelected(owner.menuItems, owner.menuLabels, owner.menuListener);
        // The (int) cast truncates. At density 2.625, 12 dp gives 31 px (from 31.5) and 120 dp
        // gives 315 px.
        owner.app.stateHelper.showAtCorner(v, "tr", (int)(12 * owner.app.displayMetrics.density), (int)(12 * owner.app.displayMetrics.density), (int)(120 * owner.app.displayMetrics.density));
    }
}
