package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norlalin.keiko.R;

class RowClickListener implements View.OnClickListener {
    final FavoritePage owner;

    RowClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The cast to BookDetailPage is made only after navigateTo succeeds.
        if (owner.app.navigateTo(BookDetailPage.class)) {
            RelativeLayout book = (RelativeLayout) view;
            // Relies on the row layout: child 0 is a LinearLayout whose child 0 is the title and
            // child 2 the about text. Cover and author come from tags.
            LinearLayout bookInfo = (LinearLayout) book.getChildAt(0);
            ((BookDetailPage) owner.app.currentPage).setBookInfo(
                    view.getId(),
                    ((TextView) bookInfo.getChildAt(0)).getText().toString(),
                    view.getTag(R.id.tag_cover).toString(),
                    view.getTag(R.id.tag_author).toString(),
                    ((TextView) bookInfo.getChildAt(2)).getText().toString()
            );
        }
    }
}
