/*
 * Handles the signature page's quit button by going back; the edited text reaches the caller
 * through the page's onPopping.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ConfirmListener implements View.OnClickListener {
    final SignatureEditPage page;

    ConfirmListener(final SignatureEditPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final View v) {
            // 回调函数在onPopping
            this.page.app.goBack();
    }
}
