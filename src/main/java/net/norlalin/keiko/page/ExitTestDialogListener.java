/*
 * Opens a confirmation dialog through pageManager.show, anchored on the tapped view, with fixed
 * texts and owner.initCallback.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ExitTestDialogListener implements View.OnClickListener {
    final AboutPage owner;
    ExitTestDialogListener(AboutPage o) {this.owner = o;}
    @Override
    public void onClick(View view) {
        owner.app.pageManager.show(view, "提醒", "提醒", "确定要退出测试模式吗？",
                       owner.initCallback);

    }
}
