/*
 * Reader button that delegates to ArticlePage.showSettingsPanel and holds only the owning page.
 */
package net.norlalin.keiko.page;

import android.view.View;

	class ShowSettingsPanelClickListener implements View.OnClickListener {
		final ArticlePage owner;
		ShowSettingsPanelClickListener(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			// Opens the settings panel, which CancelClickListener hides.
			owner.showSettingsPanel();
		}
	}
