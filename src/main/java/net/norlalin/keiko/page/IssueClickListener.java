/*
 * Opens the issue list web page through the web navigator, titled with the profile_issue_report
 * string; no login check happens here.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class IssueClickListener implements View.OnClickListener {
    final ProfilePage owner;

    IssueClickListener(ProfilePage ins){ owner = ins; }
    @Override
    public void onClick(View view) {
        owner.app.webNavigator.handleLinkUri("https://www.reader.example/issue/list",owner.app.activity.getString(R.string.profile_issue_report));
    }
}
