/*
 * Click handler that calls requestCode on the VerificationDialog on every click.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final VerificationDialog page;

    SubmitClickListener(VerificationDialog vd) {
        this.page = vd;
    }

    @Override
    public void onClick(View view) {
        page.requestCode();
    }
}
