package net.norlalin.keiko.page;

import android.view.View;

	class StartClickListener implements View.OnClickListener {
		final ArticlePage owner;
		StartClickListener(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			// Data is passed only when openPage succeeded, and topPage is then cast to
			// VolumeListFragment.
			if (owner.app.openPage(VolumeListFragment.class)) {
				((VolumeListFragment)owner.app.topPage).detach();
				((VolumeListFragment)owner.app.topPage).setData(owner.bookId, owner.bookTitle, owner.chapterList, owner.volumeChapters, owner.chapterId);
			}
		}
	}
