/*
 * Click listener that navigates to WebViewFragment and opens the pay page there, with a title
 * taken from string resources.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Opens the pay page in the web view page.
 */
class ProfilePayClickListener implements View.OnClickListener {
    final ProfilePage owner;

    ProfilePayClickListener(ProfilePage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        // Casts currentPage only after navigateTo returns true for WebViewFragment.
        if (owner.app.navigateTo(WebViewFragment.class)) {
            WebViewFragment page = (WebViewFragment) owner.app.currentPage;
            // The title comes from getString called with a resource id written as a literal
            // number.
            page.open("https://www.reading-hub.example/pay", owner.app.activity.getString(2131296592));
        }
    }
}
