/*
 * Sets the search page's status filter from the clicked option's tag, reloads the list with it and
 * closes the sort panel.
 */
package net.norlalin.keiko.page;

import android.view.View;

class FourthFilterClickListener implements View.OnClickListener {
  final BookSearchPage page;

  FourthFilterClickListener(BookSearchPage bookSearchPage) {
    this.page = bookSearchPage;
  }

  @Override
  public void onClick(View view) {
    this.page.statusFilter = view.getTag().toString();
    this.page.reloadList();
    this.page.hideSortPanel();
  }
}
