/*
 * Runs on every dismissal of a BaseDialog's window. It ends the analytics page started on show,
 * using the same page name, and then calls the dialog's onDismissed hook.
 */
package net.norlalin.keiko.lib;

import android.content.DialogInterface;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BaseDialog dialog;

    DialogDismissListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        JAnalyticsInterface.onPageEnd(this.dialog.app.activity, this.dialog.pageName);
        this.dialog.onDismissed();
    }
}
