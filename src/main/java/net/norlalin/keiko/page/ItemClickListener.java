/*
 * Click handler that opens the reward dialog through searchHelper with the user's points and
 * coins.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The five star buttons open the reward dialog.
 */
class ItemClickListener implements View.OnClickListener {
    final BookDetailPage page;

    ItemClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The balances are read at click time, so the dialog shows the current values.
        page.app.searchHelper.show(v, page.app.settings.user.points, page.app.settings.user.coinCount, page.rewardHandler);
    }
}
