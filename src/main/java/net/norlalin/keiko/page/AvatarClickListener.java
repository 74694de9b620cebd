/*
 * Handles a tap on an avatar in the home page view. If the app moves to the user profile page,
 * that page is bound to the integer uid and a second string, both read from tags on the tapped
 * view.
 */
package net.norlalin.keiko.page;

import android.view.View;

class AvatarClickListener implements View.OnClickListener
{
    final HomePageView owner;

    AvatarClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    /**
     * Binding happens only when navigateTo reports success; after that, currentPage is cast to
     * UserProfilePage.
     */
    @Override
    public void onClick(View view)
    {
        // The uid tag must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        if (owner.app.navigateTo(UserProfilePage.class))
        {
            ((UserProfilePage)owner.app.currentPage).bindUser(
                Integer.valueOf(view.getTag(2131034395).toString()),
                view.getTag(2131034381).toString()
            );
        }
    }
}
