/*
 * Applies a status option: the clicked label's text is copied into the status tab's first child
 * and its tag becomes the sign filter, then the list reloads and the panel closes.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;

class SecondFilterClickListener implements View.OnClickListener {
  final BookSearchPage page;

  SecondFilterClickListener(BookSearchPage bookSearchPage) {
    this.page = bookSearchPage;
  }

  @Override
  public void onClick(View view) {
    ((TextView) this.page.statusTab.getChildAt(0)).setText(((TextView) view).getText());
    this.page.signFilter = view.getTag().toString();
    this.page.reloadList();
    this.page.hideSortPanel();
  }
}
