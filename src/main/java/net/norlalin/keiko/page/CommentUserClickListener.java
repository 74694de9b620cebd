/*
 * Opens UserProfilePage for a chosen entry. The result is an index into itemModels, and that
 * entry's Pair gives bindUser its user id and a string.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.lib.Callback;

class CommentUserClickListener extends Callback {

  final CommentFragment commentPage;

  CommentUserClickListener(CommentFragment commentPage) {
    this.commentPage = commentPage;
  }

  @Override
  public void onResult(Object result) {
    if (commentPage.app.navigateTo(UserProfilePage.class)) {
      // Read only after navigation succeeds. A non-numeric result or an entry that is not a Pair
      // throws.
      Pair pair = (Pair)commentPage.itemModels.get(Integer.valueOf(result.toString()).intValue());
      ((UserProfilePage)commentPage.app.currentPage).bindUser(
        Integer.valueOf(pair.first.toString()),
        pair.second.toString()
      );
    }
  }

}
