/*
 * Click handler for the about page that opens a fixed Weibo profile page in the external browser
 * through the app's webNavigator.
 */
package net.norlalin.keiko.page;

import android.view.View;

class WeiboLinkListener implements View.OnClickListener {
    final AboutPage owner;

    WeiboLinkListener(AboutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.app.webNavigator.openInBrowser("https://weibo.com/readerapp");
    }
}
