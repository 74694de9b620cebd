package net.norlalin.keiko.page;

import android.view.View;

	class StartClickListener implements View.OnClickListener {
		final ArticlePage owner;
		StartClickListener(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			// Data is passed only when navigateTo succeeded, and currentPage is then cast to
			// VolumeListFragment.
			if (owner.app.navigateTo(VolumeListFragment.class)) {
				((VolumeListFragment)owner.app.currentPage).setPickMode();
				((VolumeListFragment)owner.app.currentPage).setData(owner.bookId, owner.bookTitle, owner.chapterList, owner.volumeChapters, owner.chapterId);
			}
		}
	}
