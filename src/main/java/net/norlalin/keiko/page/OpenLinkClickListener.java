package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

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
        // Blank or whitespace-only links are ignored. The untrimmed link is passed on, and the tag
        // must be set.
        if (view.getTag(R.id.tag_link).toString().trim().equals(""))
            return;

        owner.app.webNavigator.handleLinkUri
            (view.getTag(R.id.tag_link).toString(), view.getTag(R.id.tag_title).toString());
    }
}
