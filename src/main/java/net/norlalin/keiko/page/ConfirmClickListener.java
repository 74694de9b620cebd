/*
 * On click, puts the article page into its loading state first and then loads the chapter.
 */
package net.norlalin.keiko.page;

import android.view.View;

	class ConfirmClickListener implements View.OnClickListener {
		final ArticlePage owner;
		ConfirmClickListener(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			owner.showLoading();
			owner.loadChapter();
		}
	}
