package net.norlalin.keiko.page;

import android.view.View;

/**
 * Re-sends only the userInfo request for the current uid. The loading text is not reset here.
 */
class RetryClickListener3 implements View.OnClickListener {
    final UserProfilePage page;

    RetryClickListener3(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.infoRequest.requestByName("userInfo", "{\"uid\":" + page.userId + "}",
                page.userInfoCallback);
    }
}
