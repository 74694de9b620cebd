package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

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
                view.getTag(R.id.tag_title).toString(),
                view.getTag(R.id.tag_author).toString(),
                view.getTag(R.id.tag_category).toString(),
                view.getTag(R.id.tag_link).toString()
            );
        }
    }
}
