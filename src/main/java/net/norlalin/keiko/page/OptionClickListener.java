package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class OptionClickListener implements View.OnClickListener {
    final FavoritePage owner;

    OptionClickListener(FavoritePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Opens the input dialog at the clicked view, with dialogCallback as its handler.
        owner.app.downloadManager.setFontSize(15f, false);
        owner.app.downloadManager.show(view, owner.app.activity.getString(R.string.home_search),
                owner.app.activity.getString(R.string.home_search), owner.keyword, owner.dialogCallback);
    }
}
