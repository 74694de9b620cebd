/*
 * Opens the author platform web page through the web navigator, titled with the profile_author
 * string, and adds a notification target to the link whenever the owner's unread label is showing.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class AuthorClickListener implements View.OnClickListener {
    final ProfilePage owner;

    AuthorClickListener(ProfilePage ins){ owner = ins;}
    @Override
    public void onClick(View view) {
        // For authors, refreshUi hides this label when the author unread count is zero and shows
        // it otherwise.
        if(owner.notifyText.getVisibility() == View.GONE) {
            owner.app.webNavigator.handleLinkUri("https://www.reader.example/gateway/authorPlatform", owner.app.activity.getString(R.string.profile_author));
        }else{
            owner.app.webNavigator.handleLinkUri("https://www.reader.example/gateway/authorPlatform?to=notify",owner.app.activity.getString(R.string.profile_author));
        }
    }
}
