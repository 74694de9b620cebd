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
            // With noAnimation set, the pager jumps without a smooth scroll.
            if (owner.app.settings.prefs.disableAnimation)
            {
                owner.rollPager.setCurrentItem
                    (owner.rollPager.getCurrentItem() + 1, false);
            }
            else
            {
                owner.rollPager.setCurrentItem
                    (owner.rollPager.getCurrentItem() + 1);
            }
        }
        catch (Exception e) { }
    }
}
