package net.norlalin.keiko.page;

import android.view.View;

class ShowLastRewardClickListener implements View.OnClickListener
{
    final HomePageView owner;

    ShowLastRewardClickListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        // currentPage is cast to LastRewardPage, so this check must guarantee that type.
        if (owner.app.navigateTo(LastRewardPage.class))
        {
            ((LastRewardPage)owner.app.currentPage).reload();
        }
    }
}
