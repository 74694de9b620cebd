/*
 * Copies the dialog's copyText to the clipboard and shows it in a toast, followed by a blank line
 * and the copied notice. It then dismisses the share dialog.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.Toast;

import net.norlalin.keiko.R;

class ShareCopyClickListener implements View.OnClickListener {
    final ShareDialog owner;

    ShareCopyClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.app.clipboardManager.setText(this.owner.copyText);

        Toast.makeText(this.owner.app.activity, this.owner.copyText + "\n\n" + this.owner.app.activity.getString(R.string.textCopied), 0).show();

        this.owner.dismissDialog();
    }
}
