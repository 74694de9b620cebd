/*
 * Sets the search page's word filter from the clicked option's tag, reloads the list with it and
 * closes the sort panel.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ThirdFilterClickListener implements View.OnClickListener {
  final BookSearchPage page;

  ThirdFilterClickListener(BookSearchPage bookSearchPage) {
    this.page = bookSearchPage;
  }

  @Override
  public void onClick(View view) {
    this.page.wordFilter = view.getTag().toString();
    this.page.reloadList();
    this.page.hideSortPanel();
  }
}
