/*
 * Click listener making the same call as RewardClickListener: it opens the searchHelper dialog at
 * the clicked view with the user's points, coin count and rewardHandler.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The reward text: the reward dialog.
 */
class RewardTextClickListener implements View.OnClickListener {
    final BookDetailPage page;

    RewardTextClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.searchHelper.show(v, page.app.settings.user.points, page.app.settings.user.coinCount, page.rewardHandler);
    }
}
