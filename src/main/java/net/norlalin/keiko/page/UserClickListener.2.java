package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class UserClickListener implements View.OnClickListener
{
    final HomePageView owner;

    UserClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // The uid tag must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        if (owner.app.isTopPage(UserProfilePage.class))
        {
            ((UserProfilePage)owner.app.appHost).bindUser(
                Integer.valueOf(view.getTag(R.id.tag_uid).toString()),
                view.getTag(R.id.tag_author).toString()
            );
        }
    }
}
