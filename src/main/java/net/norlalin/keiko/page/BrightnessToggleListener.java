/*
 * Syncs the reading settings panel with the current state, then opens it. The brightness switch
 * and seek bar follow the auto-brightness setting, and the night switch follows night mode.
 * Finally panelState is set to 1 and the overlay and lower panel are shown, the panel sliding in.
 */
package net.norlalin.keiko.page;

import android.provider.Settings;
import android.view.View;

	class BrightnessToggleListener implements View.OnClickListener {
		final ArticlePage owner;
		BrightnessToggleListener(ArticlePage self)	{ owner = self; }

		public void onClick(View v) {
			// auto brightness
			if (owner.app.settings.style.autoBrightness) {
				owner.cacheSwitch.turnOn();
				try {
					int	brightness = Settings.System.getInt(owner.app.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
					
					// System brightness runs 0–255 and is turned into a percent, e.g. 128 gives
					// (int)(0.502 × 100) = 50. If the setting is missing, the bar keeps its old
					// value.
					owner.brightnessSeek.setProgress((int)(brightness/255.0f * 100));
				}
				catch (Settings.SettingNotFoundException e) {}
			}
			// manual
			else {
				owner.cacheSwitch.turnOff();
				// Window brightness is a fraction where 1 is full, so 0.6 sets the bar to 60.
				owner.brightnessSeek.setProgress((int)(owner.app.activity.getWindow().getAttributes().screenBrightness * 100));
			}
			// night mode
			if (owner.app.settings.style.nightMode)		owner.nightSwitch.turnOn();
			else						owner.nightSwitch.turnOff();
			// show
			owner.panelState = 1;
			owner.settingsOverlay.setVisibility(View.VISIBLE);
			owner.lowerPanel.setVisibility(View.VISIBLE);
			owner.lowerPanel.startAnimation(owner.bottomPanelSlideIn);
		}
	}
