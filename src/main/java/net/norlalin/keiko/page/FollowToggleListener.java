/*
 * Sends a follow or unfollow request for the profile's user, chosen by the button's current label,
 * and shows "..." on the button while the request is out.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

// Follow / unfollow button
class FollowToggleListener implements View.OnClickListener {
    final UserProfilePage page;

    FollowToggleListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        String text = page.followButton.getText().toString();
        // "..." marks a request in flight, so further taps do nothing until the label changes
        // again.
        if (text.equals("...")) {
            return;
        }
        if (text.equals(page.app.activity.getString(R.string.follow))) {
            // Not followed yet: follow
            page.followButton.setText("...");
            // The body is built by concatenation; for example, userId 42 gives {"to":42}. The
            // reply goes to recommendCallbackA.
            page.bookListRequest.requestByName("userFollow", "{\"to\":" + page.userId + "}", page.recommendCallbackA);
        } else {
            // Already followed: unfollow
            page.followButton.setText("...");
            page.bookListRequest.requestByName("userUnFollow", "{\"to\":" + page.userId + "}", page.recommendCallbackB);
        }
    }
}
