/*
 * Profile editor row that navigates to SignatureEditPage and passes it the current sign together
 * with this page's signCallback.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Opens the signature page with the editor's signature; the edited text comes back through
 * signCallback when that page pops.
 */
class SignRowClickListener implements View.OnClickListener {
    final ProfileEditPage owner;
    SignRowClickListener(ProfileEditPage self) { owner = self; }

    @Override
    public void onClick(View v) {
        // setSignature is called only after navigateTo succeeds, because currentPage is then cast
        // to SignatureEditPage.
        if (owner.app.navigateTo(SignatureEditPage.class))
            ((SignatureEditPage) owner.app.currentPage).setSignature(owner.sign, owner.signCallback);
    }
}
