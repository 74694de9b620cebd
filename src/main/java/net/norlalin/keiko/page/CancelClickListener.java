/*
 * Closes the article page's settings panel on click through hideSettingsPanel.
 */
package net.norlalin.keiko.page;

import android.view.View;

	class CancelClickListener implements View.OnClickListener {
		final ArticlePage owner;
		CancelClickListener(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			owner.hideSettingsPanel();
		}
	}
