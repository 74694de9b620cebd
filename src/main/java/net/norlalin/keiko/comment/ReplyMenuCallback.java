/*
 * Opens the profile of a comment's author. It restores the top page's callback, hides the dialog,
 * resumes the pager and navigates to the profile page. It then binds the uid and avatar url cached
 * under the comment id.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.lib.Callback;
import net.norlalin.keiko.page.UserProfilePage;

class ReplyMenuCallback extends Callback {
    final CommentList panel;
    ReplyMenuCallback(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(Object params) {

        panel.app.getTopPage().setCallback(panel.eventListener);

        panel.dialog.hide();
        panel.pager.resume();

        if (!panel.app.navigateTo(UserProfilePage.class)) {
            return;
        }

        Pair user;
        // params must parse to an integer comment id present in userCache.
        user = (Pair) panel.userCache.get(Integer.valueOf(params.toString()));
        ((UserProfilePage)panel.app.currentPage).bindUser(Integer.valueOf(user.first.toString()), user.second.toString());
    }
}
