package net.norlalin.keiko.page;

import android.view.View;

class NoticeClickListener implements View.OnClickListener {
    final ProfilePage owner;

    NoticeClickListener(ProfilePage ins){ owner = ins; }
    @Override
    public void onClick(View view) {

        // Opens CreditPage and calls reload on it when navigation succeeds.
        if(owner.app.navigateTo(CreditPage.class))
            ((CreditPage)owner.app.currentPage).reload();
    }
}
