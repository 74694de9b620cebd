/*
 * Shows an update notice when the nickname field gains focus. It does so only if a nickname is
 * already set and avatarPending is false, and it then sets avatarPending so focus changes do not
 * repeat the notice.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class NickFocusListener implements View.OnFocusChangeListener {
	final ProfileEditPage	owner;
	NickFocusListener(ProfileEditPage self)	{ owner = self; }

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !owner.app.settings.user.nickname.equals("") && !owner.avatarPending) {
			owner.app.pageManager.show(v, 
						  owner.app.activity.getString(R.string.info_update_notice),
						  owner.app.activity.getString(R.string.info_update_notice_st),
						  owner.app.activity.getString(R.string.info_update_notice_nick_c),
						  null
			);
			owner.avatarPending = true;
		}
	}
}
