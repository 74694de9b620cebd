/*
 * Opens the link stored in a tapped view's tags through the web navigator, skipping links that are
 * empty or whitespace only.
 */
package net.norlalin.keiko.page;

import android.view.View;

class OpenLinkClickListener implements View.OnClickListener
{
    final HomePageView owner;

    OpenLinkClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getTag(2131034379).toString().trim().equals(""))
            return;

        // The untrimmed link is passed on; trimming is used only for the emptiness check.
        owner.app.webNavigator.handleLinkUri
            (view.getTag(2131034379).toString(), view.getTag(2131034393).toString());
    }
}
