/*
 * Carries out the option picked from a comment's overflow menu, acting on the row in
 * panel.headerLayout. Option 1 replies by tapping the row, 2 copies the comment text, 3 opens a
 * report-reason dialog or sends the user to login, and 4 opens a delete confirmation.
 * CommentMenuClickListener must set headerLayout before the menu shows, and it decides whether 3
 * or 4 is offered.
 */
package net.norlalin.keiko.comment;

import android.widget.LinearLayout;
import android.widget.Toast;

import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.page.LoginPage;
import net.norlalin.keiko.R;

class CommentMenuActionCallback extends ItemSelectCallback {
    final CommentList panel;
    CommentMenuActionCallback(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(int option) {
        switch (option) {

            case 1:
                // 回复
                this.panel.headerLayout.performClick();
                break;

            case 2:
                // 复制内容

                // 定位到评论富文本视图
                kRichText contentView = (kRichText) ((LinearLayout) panel.headerLayout.getChildAt(1)).getChildAt(1);

                panel.app.clipboardManager.setText(contentView.getText());
                Toast.makeText(panel.app.activity, panel.app.activity.getString(R.string.copied), Toast.LENGTH_SHORT).show();

                break;

            case 3:
                // 举报

                if (this.panel.app.settings.user.uid != 0) {
                    // 显示举报理由输入对话框
                    panel.app.downloadManager.setFontSize(14, true);
                    // The dialog title names the author from the row tag that holds the nickname;
                    // panel.scrollChangeListener is passed as the dialog's callback.
                    panel.app.downloadManager.show(panel.headerLayout, panel.app.activity.getResources().getString(R.string.report_reason), panel.app.activity.getResources().getString(R.string.report) + " " + panel.headerLayout.getTag(2131034380) + " " + panel.app.activity.getResources().getString(R.string.s_comment), "", panel.scrollChangeListener);
                } else {
                    // 让登录
                    Toast.makeText(panel.app.activity, panel.app.activity.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                    // The login mode is set only if the login page actually opened.
                    if (panel.app.navigateTo(LoginPage.class)) {
                        ((LoginPage) panel.app.currentPage).showPhoneLoginMode(false);
                    }
                }

                break;

            case 4:
                // 删除

                // 显示确认对话框
                panel.app.pageManager.show(panel.headerLayout, panel.app.activity.getResources().getString(R.string.delete_post), panel.app.activity.getResources().getString(R.string.delete_post), panel.app.activity.getResources().getString(R.string.comment_delete_confirm), panel.refreshListener);

                break;

            default:
                break;
        }
    }
}
