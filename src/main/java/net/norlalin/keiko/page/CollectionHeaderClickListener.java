/*
 * Opens BookSearchPage for a tapped section header, passing a fixed source constant plus the
 * section name and id that appendItems tagged on the header.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class CollectionHeaderClickListener implements View.OnClickListener {

  final CollectionPage page;

  CollectionHeaderClickListener(CollectionPage page) {
    this.page = page;
  }

  @Override
  public void onClick(View v) {
    // Nothing is set when navigateTo returns false.
    if (page.app.navigateTo(BookSearchPage.class)) {
      ((BookSearchPage)page.app.currentPage).setSource(
        2131034411,
        v.getTag(R.id.text).toString(),
        v.getTag(R.id.count).toString()
      );
    }
  }

}
