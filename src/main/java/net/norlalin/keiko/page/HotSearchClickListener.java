/*
 * Click handler on the profile page's hot search entry that opens BookSearchPage.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class HotSearchClickListener implements View.OnClickListener{
    /**
     * Profile page whose app supplies navigation and the localized search word.
     */
    final ProfilePage owner;

    HotSearchClickListener(ProfilePage instance) {
        owner = instance;
    }

    @Override
    public void onClick(View view) {
        // Opens the search page with the hot-search word. The cast runs only when navigation
        // succeeded.
        if(owner.app.navigateTo(BookSearchPage.class))
            ((BookSearchPage)owner.app.currentPage).setSource(2131034410, owner.app.activity.getString(R.string.hot_search_word),"");
    }
}
