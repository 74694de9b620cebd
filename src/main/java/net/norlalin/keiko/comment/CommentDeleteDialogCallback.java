/*
 * Runs when a delete is confirmed. It sends commentDelete for the row held in panel.headerLayout,
 * removes that comment from view, tells an open comment page or my-comment page to hide the same
 * id, and shows a toast. All of this happens inside isBusy, which then returns the base handler's
 * result.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.page.CommentFragment;
import net.norlalin.keiko.page.CommentNoticePage;
import net.norlalin.keiko.R;

class CommentDeleteDialogCallback extends DefaultHandler {
    final CommentList panel;
    CommentDeleteDialogCallback(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public boolean isBusy() {
        // 调用删除接口
        panel.api.requestByName("commentDelete", "{\"id\":" + panel.headerLayout.getId() + "}", panel.replyCallback);

        // 删除UI，调用后不再显示
        if (panel.headerLayout.getId() == panel.parentId) {
            // Deleting the parent comment invalidates the whole thread, so the panel reloads; a
            // reply is only hidden.
            panel.reload();
        } else {
            panel.headerLayout.setVisibility(View.GONE);
        }

        // 同步刷新当前页面
        if (panel.app.getTopPage().pageId == R.layout.page_comment) {
            ((CommentFragment)panel.app.getTopPage()).hideCommentView(panel.headerLayout.getId());
        }

        if (panel.app.getTopPage().pageId == R.layout.page_my_comment) {
            ((CommentNoticePage)panel.app.getTopPage()).hideEmptyViews(panel.headerLayout.getId());
        }

        // 删除提示
        Toast.makeText(panel.app.activity, panel.app.activity.getString(R.string.post_deleted), Toast.LENGTH_SHORT).show();
        return super.isBusy();
    }
}
