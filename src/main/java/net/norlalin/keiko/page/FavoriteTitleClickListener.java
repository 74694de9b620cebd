/*
 * Click handler on a title in the favorites grid that opens BookDetailPage prefilled with the
 * book's id, name, cover, author and about text.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class FavoriteTitleClickListener implements View.OnClickListener {
    final FavoritePage owner;

    FavoriteTitleClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The clicked title's tag_id holds the book id, which is also the grid cell's view id; the
        // cell's own tags carry the book fields.
        View book = owner.gridContainer.findViewById(Integer.valueOf(view.getTag(R.id.tag_id).toString()));
        // The cast to BookDetailPage happens only after navigateTo succeeds.
        if (owner.app.navigateTo(BookDetailPage.class)) {
            ((BookDetailPage) owner.app.currentPage).setBookInfo(
                    book.getId(),
                    book.getTag(R.id.tag_name).toString(),
                    book.getTag(R.id.tag_cover).toString(),
                    book.getTag(R.id.tag_author).toString(),
                    book.getTag(R.id.tag_about).toString()
            );
        }
    }
}
