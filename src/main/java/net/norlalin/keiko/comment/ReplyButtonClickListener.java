package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.RelativeLayout;

import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.page.UserProfilePage;

class ReplyButtonClickListener implements View.OnClickListener {
    final CommentList panel;
    ReplyButtonClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        panel.app.getTopPage().setCallback(panel.eventListener);

        panel.dialog.hide();
        panel.pager.resume();

        if (!panel.app.navigateTo(UserProfilePage.class)) {
            return;
        }

        Pair user;
        // The nick's id is the user id; userCache is keyed by comment id, the id of the row that
        // holds the nick. It holds the row's author, so another user's nick (the one replied to)
        // gets the user id and an empty avatar url.
        View row = (View) v.getParent();
        while (!(row instanceof RelativeLayout)) row = (View) row.getParent();
        user = (Pair) panel.userCache.get(row.getId(), null);

        if (user == null || !user.first.toString().equals("" + v.getId())) {
            ((UserProfilePage)panel.app.currentPage).bindUser(v.getId(), "");
        } else {
            ((UserProfilePage)panel.app.currentPage).bindUser(Integer.valueOf(user.first.toString()), user.second.toString());
        }
    }
}
