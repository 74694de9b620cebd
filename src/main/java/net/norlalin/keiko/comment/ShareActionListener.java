/*
 * Receives the share SDK's result for every platform button of ShareDialog. Completion and
 * cancellation dismiss the dialog, while an error leaves it open and shows a short toast.
 */
package net.norlalin.keiko.comment;

import android.widget.Toast;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import java.util.HashMap;

import net.norlalin.keiko.R;

class ShareActionListener implements PlatActionListener {
    final ShareDialog owner;

    ShareActionListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
        this.owner.dismissDialog();
    }

    @Override
    public void onError(Platform platform, int i, int i2, Throwable t) {
        // Error code 40009 gets the not-supported message; every other code gets the generic
        // share-failed message, and the user can pick another platform.
        if (i2 == 40009) {
            Toast.makeText(this.owner.app.activity, this.owner.app.activity.getString(R.string.shareNotSupported), 0).show();
        } else {
            Toast.makeText(this.owner.app.activity, this.owner.app.activity.getString(R.string.shareFailed), 0).show();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        this.owner.dismissDialog();
    }
}
