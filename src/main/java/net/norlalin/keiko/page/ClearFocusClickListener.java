/*
 * Clears focus from the search page's input field whenever the view this listener is attached to
 * is clicked.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ClearFocusClickListener implements View.OnClickListener {
  final BookSearchPage page;

  ClearFocusClickListener(BookSearchPage bookSearchPage) {
    this.page = bookSearchPage;
  }

  @Override
  public void onClick(View view) {
    this.page.searchInput.clearFocus();
  }
}
