/*
 * Click listener that opens RewardUsersPage and, only if navigation succeeds, gives it the
 * comments title text, the book name and the book id.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The readers' "more": every reader of the book.
 */
class RewardMoreClickListener implements View.OnClickListener {
    final BookDetailPage page;

    RewardMoreClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.app.navigateTo(RewardUsersPage.class)) {
            ((RewardUsersPage) page.app.currentPage).setRewardTarget(
                    page.commentsTitleText.getText().toString(), page.bookName, page.bookId);
        }
    }
}
