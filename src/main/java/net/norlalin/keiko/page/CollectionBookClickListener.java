/*
 * Opens BookDetailPage for a tapped book tile. It hands over the id, title, thumbnail URL, author
 * and image tags that CollectionPage.appendItems stored on that tile.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class CollectionBookClickListener implements View.OnClickListener {

  final CollectionPage page;

  CollectionBookClickListener(CollectionPage page) {
    this.page = page;
  }

  @Override
  public void onClick(View v) {
    // Details are set only when navigateTo succeeds. The count tag holds an Integer and is turned
    // back into one through its string form.
    if (page.app.navigateTo(BookDetailPage.class)) {
      ((BookDetailPage)page.app.currentPage).setBookInfo(
        Integer.valueOf(v.getTag(R.id.count).toString()),
        v.getTag(R.id.text).toString(),
        v.getTag(R.id.thumbnail).toString(),
        v.getTag(R.id.name).toString(),
        v.getTag(R.id.image).toString()
      );
    }
  }

}
