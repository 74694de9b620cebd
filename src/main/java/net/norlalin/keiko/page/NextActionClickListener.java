/*
 * Click handler that asks the owning page to load the next chapter, whichever view was clicked.
 */
package net.norlalin.keiko.page;

import android.view.View;

class NextActionClickListener implements View.OnClickListener {
    final ArticlePage page;

    NextActionClickListener(ArticlePage p) { page = p; }

    @Override
    public void onClick(View v) { page.loadNextChapter(); }
}
