package net.norlalin.keiko.page;

import android.view.View;

	class CloseClickListener2 implements View.OnClickListener {
		final ArticlePage owner;
		CloseClickListener2(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			// Opens the settings panel, which CancelClickListener hides.
			owner.showSettingsPanel();
		}
	}
