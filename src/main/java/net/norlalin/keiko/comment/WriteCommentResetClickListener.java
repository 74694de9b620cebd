/*
 * Starts a new top-level comment as WriteCommentClickListener does, with one difference: it resets
 * the input's sending state before opening it. Without login it asks the user to log in instead.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import net.norlalin.keiko.R;

class WriteCommentResetClickListener implements View.OnClickListener {
    final CommentList panel;
    WriteCommentResetClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        if (!panel.loaded) {
            panel.loaded = true;
            panel.showAnimator.start();
        }

        // 登录用户回复
        if (panel.app.settings.user.uid == 0) {
            // 未登录，让登录
            panel.requestLogin();
        } else {

            // 评论回复，弹起输入菜单
            panel.offsetY = panel.parentId;
            panel.offsetZ = 0;
            panel.draftContent = "";
            panel.pendingCount = 0;
            // Resetting first lets a new post be sent even if an earlier send left the input
            // marked as sending.
            panel.app.historyStore.resetSending();
            panel.app.historyStore.show(v, panel.app.activity.getString(R.string.comment_posty), panel.touchListener, panel.firstReplyId, false);
        }
    }
}
