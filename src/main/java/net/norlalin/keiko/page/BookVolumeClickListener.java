package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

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
        // The book id comes from the volume tag rather than the view id. It must parse as an int,
        // or Integer.valueOf throws.
        if (owner.app.navigateTo(BookDetailPage.class))
        {
            ((BookDetailPage)owner.app.currentPage).setBookInfo(
                Integer.valueOf(view.getTag(R.id.tag_volume).toString()),
                view.getTag(R.id.tag_title).toString(),
                view.getTag(R.id.tag_author).toString(),
                view.getTag(R.id.tag_category).toString(),
                view.getTag(R.id.tag_link).toString()
            );
        }
    }
}
