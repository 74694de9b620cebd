/*
 * Keeps the dialog it was built for and reads three of its fields on each click: the callback, the
 * activity that starts the browser and the link text.
 */
package net.norlalin.keiko.comment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the agreement's link in the browser. The callback gets 2 first, so the dialog is shown
 * again when the app resumes.
 */
class DialogLinkListener implements View.OnClickListener {
    final AgreementDialog dialog;

    DialogLinkListener(AgreementDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        // The code goes to the callback before the browser activity is started.
        dialog.callback.handle(2);
        dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.link)));
    }
}
