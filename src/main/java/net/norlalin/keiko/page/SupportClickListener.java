/*
 * Opens the support web page through the web navigator, titled with the profile_support string,
 * with no login check.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class SupportClickListener implements View.OnClickListener {
    final ProfilePage owner;

    SupportClickListener(ProfilePage ins){ owner = ins; }
    @Override
    public void onClick(View view) {
        owner.app.webNavigator.handleLinkUri("https://support.qq.com/product/PRODUCT_ID",owner.app.activity.getString(R.string.profile_support));
    }
}
