package net.norlalin.keiko.comment;

import android.view.View;

import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.page.UserProfilePage;

class ReplyButtonClickListener implements View.OnClickListener {
    final CommentList panel;
    ReplyButtonClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        panel.app.currentPage().addListener(panel.eventListener);

        panel.commentBar.hide();
        panel.pager.unlock();

        if (!panel.app.openPage(UserProfilePage.class)) {
            return;
        }

        Pair user;
        // On a cache miss, the view id itself is used as the user id and the avatar url is left
        // empty.
        user = panel.userCache.get(v.getId(), null);

        if (user == null) {
            ((UserProfilePage)panel.app.activePage).bindUser(v.getId(), "");
        } else {
            ((UserProfilePage)panel.app.activePage).bindUser(Integer.valueOf(user.first.toString()), user.second.toString());
        }
    }
}
