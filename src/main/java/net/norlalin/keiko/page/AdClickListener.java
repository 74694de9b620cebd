/*
 * Opens an ad's link through webNavigator, reading both arguments from two tags on the tapped
 * view.
 */
package net.norlalin.keiko.page;

import android.view.View;

class AdClickListener implements View.OnClickListener
{
    final HomePageView owner;

    AdClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Unlike OpenLinkClickListener, this passes blank links through unchecked.
        owner.app.webNavigator.handleLinkUri
            (view.getTag(2131034379).toString(), view.getTag(2131034393).toString());
    }
}
