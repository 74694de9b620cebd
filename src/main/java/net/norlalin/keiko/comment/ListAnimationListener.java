/*
 * When the panel's show animation ends, sets replyCount to 1 to mark it done. It then renders the
 * comments if CommentListCallback arrived earlier and set refreshing.
 */
package net.norlalin.keiko.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ListAnimationListener extends AnimatorListenerAdapter {
    final CommentList panel;
    ListAnimationListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        super.onAnimationEnd(animation);

        panel.replyCount = 1;

        if (!panel.refreshing) return;

        // 刷新
        panel.loadComments();

    }
}
