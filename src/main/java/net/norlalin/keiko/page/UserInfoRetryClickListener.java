/*
 * Retry tap for the profile page's error state. It builds the userInfo request body by hand and
 * reuses the page's existing userInfoCallback for the reply.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Re-sends only the userInfo request for the current uid. The loading text is not reset here.
 */
class UserInfoRetryClickListener implements View.OnClickListener {
    final UserProfilePage page;

    UserInfoRetryClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // With userId 42 the body is {"uid":42}. The id goes in unquoted, so its text must be a
        // valid JSON number.
        page.infoRequest.requestByName("userInfo", "{\"uid\":" + page.userId + "}",
                page.userInfoCallback);
    }
}
