package net.norlalin.keiko.page;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final BookSearchPage owner;
    SearchBackClickListener(BookSearchPage o) {this.owner = o;}
    @Override
    public void onClick(View v) {
        // Only detaches the page; no search state is reset here.
        owner.detach();
    }
}
