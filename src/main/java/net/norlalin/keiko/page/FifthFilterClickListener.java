/*
 * Sets the search page's extra filter from the clicked option's tag, reloads the list with it and
 * closes the sort panel.
 */
package net.norlalin.keiko.page;

import android.view.View;

class FifthFilterClickListener implements View.OnClickListener {
  final BookSearchPage page;

  FifthFilterClickListener(BookSearchPage bookSearchPage) {
    this.page = bookSearchPage;
  }

  @Override
  public void onClick(View view) {
    this.page.extraFilter = view.getTag().toString();
    this.page.reloadList();
    this.page.hideSortPanel();
  }
}
