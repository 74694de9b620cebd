/*
 * Click listener on the edit page's logout row. It opens a LogoutDialog overlay anchored at the
 * clicked view and passes it the page's occupationPicker handler.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.comment.LogoutDialog;

class ProfileLogoutClickListener implements View.OnClickListener {
	final ProfileEditPage	owner;
	ProfileLogoutClickListener(ProfileEditPage self)	{ owner = self; }

	public void onClick(View v) {
		// The cast relies on activeOverlay being the LogoutDialog that tryOpenOverlay just built when it
		// returns true.
		if (owner.app.tryOpenOverlay(LogoutDialog.class))	((LogoutDialog)owner.app.activeOverlay).show(v, (owner.occupationPicker));
	}
}
