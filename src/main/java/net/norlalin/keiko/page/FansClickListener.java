/*
 * Click handler that opens DownloadPage, with no login check.
 */
package net.norlalin.keiko.page;

import android.view.View;

class FansClickListener implements View.OnClickListener {
    final ProfilePage owner;

    FansClickListener(ProfilePage ins){ owner = ins; }
    @Override
    public void onClick(View view) {
        owner.app.navigateTo(DownloadPage.class);
    }
}
