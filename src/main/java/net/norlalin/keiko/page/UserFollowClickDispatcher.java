/*
 * Parses the lazy list's click result as a view id and clicks the row with that id, since rows use
 * user ids as view ids; failures are ignored.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class UserFollowClickDispatcher extends Callback {
  final UserFollowPage page;

  UserFollowClickDispatcher(UserFollowPage userFollowPage) {
    this.page = userFollowPage;
  }

  @Override
  public void onResult(Object obj) {
    try {
      this.page.listContainer.findViewById(Integer.valueOf(obj.toString())).performClick();
    } catch (Exception e) {
    }
  }
}
