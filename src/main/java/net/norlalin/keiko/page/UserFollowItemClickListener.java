/*
 * Opens the tapped user's profile: once navigation succeeds, the new current page gets the row's
 * view id, which is the user id, and its avatar address tag.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class UserFollowItemClickListener implements View.OnClickListener {
  final UserFollowPage page;

  UserFollowItemClickListener(UserFollowPage userFollowPage) {
    this.page = userFollowPage;
  }

  @Override
  public void onClick(View view) {
    if(this.page.app.navigateTo(UserProfilePage.class)) {
      ((UserProfilePage) page.app.currentPage).bindUser(view.getId(), view.getTag(R.id.keiko__linkAddress).toString());
    }
  }
}
