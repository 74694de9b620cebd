/*
 * Opens the book detail page for a book view tapped in the home page view. Once navigation
 * succeeds, the view's id and four string tags are passed to setBookInfo.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * One instance can serve every book view, because all per-book data is read from the view that was
 * tapped.
 */
class BookClickListener implements View.OnClickListener
{
    final HomePageView owner;

    BookClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The view id serves as the book id. All four tags must be set, since toString on a
        // missing tag throws.
        if (owner.app.navigateTo(BookDetailPage.class))
        {
            ((BookDetailPage)owner.app.currentPage).setBookInfo(
                view.getId(),
                view.getTag(2131034393).toString(),
                view.getTag(2131034381).toString(),
                view.getTag(2131034380).toString(),
                view.getTag(2131034379).toString()
            );
        }
    }
}
