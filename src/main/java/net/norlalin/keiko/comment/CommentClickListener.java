/*
 * Handles a tap on a comment row. It stores on the shared CommentList which comment the reply
 * targets and to whom, copies the row's rich text, and starts the panel's show animation once. It
 * then either asks for login or opens the reply input with a prefilled prompt. The view path it
 * walks must match the rows CommentSubmitCallback builds.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.R;

class CommentClickListener implements View.OnClickListener {
    final CommentList panel;
    CommentClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {

        // 定位到评论富文本视图
        kRichText contentView = (kRichText) ((LinearLayout) ((RelativeLayout) v).getChildAt(1)).getChildAt(1);

        // 点击的是父评论时不指定回复对象
        panel.offsetZ = v.getId();
        panel.offsetY = panel.parentId;
        // If the tapped row is the parent comment, offsetZ is cleared to 0 and the target name and
        // id are emptied, so the reply has no named user. Otherwise both come from the row's tags,
        // which CommentSubmitCallback fills with the author's nickname and uid.
        if (panel.offsetZ == panel.offsetY) {
            panel.offsetZ = 0;
            panel.draftContent = "";
            panel.pendingCount = 0;
        } else {
            panel.draftContent = v.getTag(2131034380).toString();
            panel.pendingCount = Integer.valueOf(v.getTag(2131034395).toString());
        }

        panel.draftImage = contentView.getText();

        if (!panel.loaded) {
            panel.loaded = true;
            panel.showAnimator.start();
        }

        // 登录用户回复
        if (panel.app.settings.user.uid == 0) {
            // 未登录，让登录
            panel.requestLogin();
        } else {
            // 已登录，打开输入菜单
            panel.app.historyStore.show(v, panel.app.activity.getString(R.string.reply) + "：" + panel.draftContent, panel.draftImage, panel.overScrollListener, panel.firstReplyId);
        }
    }
}
