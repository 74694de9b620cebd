package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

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
            (view.getTag(R.id.tag_link).toString(), view.getTag(R.id.tag_title).toString());
    }
}
