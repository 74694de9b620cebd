/*
 * Opens the book detail page for a chosen ranking item and passes it the result's text parsed as
 * an integer book id, but only if navigation succeeds.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

	class BookItemCallback extends Callback {
		final RankPage owner;
		BookItemCallback(RankPage self)	{ owner = self; }

		@Override
		public void onResult(Object result) {
			if (owner.app.navigateTo(BookDetailPage.class))	((BookDetailPage)owner.app.currentPage).setBookId(Integer.valueOf(result.toString()));
		}
	}
