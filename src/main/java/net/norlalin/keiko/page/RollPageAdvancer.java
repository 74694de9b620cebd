package net.norlalin.keiko.page;

class RollPageAdvancer implements Runnable
{
    final HomePageView owner;

    RollPageAdvancer(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Any failure while advancing is swallowed, so a missing pager does nothing.
        try
        {
            // With disableAnimation set, the pager jumps without a smooth scroll. Unwrapped rolls of
            // fewer than three pages go back to the first page.
            if (owner.app.settings.prefs.disableAnimation)
            {
                owner.rollPager.setCurrentItem
                    ((owner.rollPager.getCurrentItem() + 1) % owner.rollPager.getAdapter().getCount(), false);
            }
            else
            {
                owner.rollPager.setCurrentItem
                    ((owner.rollPager.getCurrentItem() + 1) % owner.rollPager.getAdapter().getCount());
            }
        }
        catch (Exception e) { }
    }
}
