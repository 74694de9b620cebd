package net.norlalin.keiko.comment;

import android.widget.LinearLayout;
import android.widget.Toast;

import net.norlalin.keiko.lib.ItemSelectCallback;
import net.norlalin.keiko.lib.kRichText;
import net.norlalin.keiko.page.LoginPage;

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

                panel.app.clipboard.setText(contentView.getContent());
                Toast.makeText(panel.app.context, panel.app.context.getString(2131296353), Toast.LENGTH_SHORT).show();

                break;

            case 3:
                // 举报

                if (this.panel.app.store.user.uid != 0) {
                    // 显示举报理由输入对话框
                    panel.app.inputDialog.setup(14, true);
                    panel.app.inputDialog.show(panel.headerLayout, panel.app.context.getResources().getString(2131296603), panel.app.context.getResources().getString(2131296602) + " " + panel.headerLayout.getTag(2131034380) + " " + panel.app.context.getResources().getString(2131296607), "", panel.scrollChangeListener);
                } else {
                    // 让登录
                    Toast.makeText(panel.app.context, panel.app.context.getString(2131296552), Toast.LENGTH_SHORT).show();
                    // prepare is called only if the login page actually opened.
                    if (panel.app.openPage(LoginPage.class)) {
                        ((LoginPage) panel.app.activePage).prepare(false);
                    }
                }

                break;

            case 4:
                // 删除

                // 显示确认对话框
                panel.app.confirmDialog.show(panel.headerLayout, panel.app.context.getResources().getString(2131296364), panel.app.context.getResources().getString(2131296364), panel.app.context.getResources().getString(2131296336), panel.refreshListener);

                break;

            default:
                break;
        }
    }
}
