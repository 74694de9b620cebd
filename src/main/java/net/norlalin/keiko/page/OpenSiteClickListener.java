/*
 * Opens a fixed web address in the browser through the app's web navigator when clicked.
 */
package net.norlalin.keiko.page;

import android.view.View;

class OpenSiteClickListener implements View.OnClickListener {
  final AboutPage page;

  OpenSiteClickListener(AboutPage AboutPage) {
    this.page = AboutPage;
  }

  @Override
  public void onClick(View view) {
    this.page.app.webNavigator.openInBrowser("https://portal.example/");
  }
}
