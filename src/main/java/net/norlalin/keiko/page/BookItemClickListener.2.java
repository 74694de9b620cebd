package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class BookItemClickListener implements View.OnClickListener
{
    final HomePageView owner;

    BookItemClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The view id serves as the book id. All four tags must be set, since toString on a
        // missing tag throws.
        if (owner.app.isTopPage(BookDetailPage.class))
        {
            ((BookDetailPage)owner.app.appHost).setBookInfo(
                view.getId(),
                view.getTag(R.id.tag_title).toString(),
                view.getTag(R.id.tag_author).toString(),
                view.getTag(R.id.tag_category).toString(),
                view.getTag(R.id.tag_link).toString()
            );
        }
    }
}
