package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class ItemClickListener3 implements View.OnClickListener {
    final FavoritePage owner;

    ItemClickListener3(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's favorite_grid tag holds the id of the grid cell, whose own tags carry
        // the book fields.
        View book = owner.gridContainer.findViewById(Integer.valueOf(view.getTag(R.id.favorite_grid).toString()));
        // The cast to BookDetailPage happens only after openPage succeeds.
        if (owner.app.openPage(BookDetailPage.class)) {
            ((BookDetailPage) owner.app.currentPage).setBookInfo(
                    book.getId(),
                    book.getTag(R.id.favorite_title).toString(),
                    book.getTag(R.id.favorite_author).toString(),
                    book.getTag(R.id.favorite_category).toString(),
                    book.getTag(R.id.favorite_status).toString()
            );
        }
    }
}
