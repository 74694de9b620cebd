/*
 * Handles a tap on an avatar in the comment list. The result is an index into commentAvatars, and
 * the Pair there gives a user id (first) and a string (second), both passed to
 * UserProfilePage.bindUser after navigating there.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.lib.Callback;

class FirstTabItemClickListener extends Callback {
    final CommentNoticePage owner;

    FirstTabItemClickListener(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onResult(Object object) {
        if (owner.app.navigateTo(UserProfilePage.class)) {
            // The index is parsed from the result's text, so "3" picks the fourth Pair. It is read
            // only after navigation succeeds.
            int index = Integer.valueOf(object.toString());
            Pair target = (Pair) owner.commentAvatars.get(index);
            ((UserProfilePage) owner.app.currentPage).bindUser(Integer.valueOf(target.first.toString()), target.second.toString());
        }
    }
}
