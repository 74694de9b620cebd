package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class LinkClickListener implements View.OnClickListener
{
    final HomePageView owner;

    LinkClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // Unlike OpenLinkClickListener, this passes blank links through unchecked.
        owner.app.utils.handleLinkUri
            (view.getTag(R.id.tag_link).toString(), view.getTag(R.id.tag_title).toString());
    }
}
