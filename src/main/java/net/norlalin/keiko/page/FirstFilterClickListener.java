/*
 * Applies a sort option: the clicked label's text is copied into the sort tab's first child and
 * its tag becomes the sort order, then the list reloads and the panel closes.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class FirstFilterClickListener implements View.OnClickListener {
  final BookSearchPage page;

  FirstFilterClickListener(BookSearchPage bookSearchPage) {
    this.page = bookSearchPage;
  }

  @Override
  public void onClick(View view) {
    ((TextView) this.page.sortTab.getChildAt(0)).setText(((TextView) view).getText());
    this.page.sortOrder = view.getTag().toString();
    this.page.reloadList();
    this.page.hideSortPanel();
  }
}
