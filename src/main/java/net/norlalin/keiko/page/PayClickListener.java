package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class PayClickListener implements View.OnClickListener {
    final CreditPage owner;

    PayClickListener(CreditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The cast holds only because navigateTo returned true; currentPage is then taken to be the
        // WebViewFragment just opened.
        if (owner.app.navigateTo(WebViewFragment.class)) {
            WebViewFragment webPage = (WebViewFragment) owner.app.currentPage;
            webPage.open("https://www.readerapp.example/pay", owner.app.activity.getString(R.string.tip_pay));
        }
    }
}
