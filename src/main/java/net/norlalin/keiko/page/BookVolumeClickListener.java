/*
 * Opens the detail page for a tapped book volume, filling it from five tags stored on the view.
 */
package net.norlalin.keiko.page;

import android.view.View;

class BookVolumeClickListener implements View.OnClickListener
{
    final HomePageView owner;

    BookVolumeClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Only when navigation succeeds is currentPage cast to BookDetailPage; the first tag must
        // parse as an integer, or Integer.valueOf throws NumberFormatException.
        if (owner.app.navigateTo(BookDetailPage.class))
        {
            ((BookDetailPage)owner.app.currentPage).setBookInfo(
                Integer.valueOf(view.getTag(2131034387).toString()),
                view.getTag(2131034393).toString(),
                view.getTag(2131034381).toString(),
                view.getTag(2131034380).toString(),
                view.getTag(2131034379).toString()
            );
        }
    }
}
