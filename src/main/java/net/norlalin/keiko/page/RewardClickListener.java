/*
 * Click listener that opens the searchHelper dialog at the clicked view with the user's points and
 * coin count, reporting to rewardHandler.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The reward row: the reward dialog.
 */
class RewardClickListener implements View.OnClickListener {
    final BookDetailPage page;

    RewardClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.searchHelper.show(v, page.app.settings.user.points, page.app.settings.user.coinCount, page.rewardHandler);
    }
}
