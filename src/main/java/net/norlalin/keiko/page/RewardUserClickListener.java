/*
 * Opens the profile page for a tapped avatar, passing the user id and avatar URL that
 * populateBooks stored as tags.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class RewardUserClickListener implements View.OnClickListener {
	final LastRewardPage page;
	
	RewardUserClickListener(LastRewardPage page){
		this.page=page;
	}

	@Override
	public void onClick(View view){
		if(this.page.app.navigateTo(UserProfilePage.class))
			((UserProfilePage)this.page.app.currentPage).bindUser(Integer.valueOf(view.getTag(R.id.c_user_id).toString()),view.getTag(R.id.c_book_cover_url).toString());
	}

}
