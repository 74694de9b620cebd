/*
 * Opens the book detail page for a tapped card, passing the card's view id as the book id, along
 * with its title, cover URL, author and book-id tags.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class RewardBookClickListener implements View.OnClickListener {
	final LastRewardPage page;
	
	RewardBookClickListener(LastRewardPage page){
		this.page=page;
	}

	@Override
	public void onClick(View view){
		if(this.page.app.navigateTo(BookDetailPage.class))
			((BookDetailPage)this.page.app.currentPage).setBookInfo(view.getId(),view.getTag(R.id.c_book_title).toString(),view.getTag(R.id.c_book_cover_url).toString(),view.getTag(R.id.c_book_author_name).toString()
					,view.getTag(R.id.c_book_id).toString());
	}

}
