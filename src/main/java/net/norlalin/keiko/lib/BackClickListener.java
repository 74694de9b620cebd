/*
 * Click listener that calls goBack on the app of the page it was built with.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final Page page;

    BackClickListener(Page page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.goBack();
    }
}
