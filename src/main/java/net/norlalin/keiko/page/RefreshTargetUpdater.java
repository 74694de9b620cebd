/*
 * Moves the pull-to-refresh spinner's resting position below the status bar, but only when the app
 * reports a status bar overlap and the device has a notch.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.AppUtils;

class RefreshTargetUpdater implements Runnable
{
    final HomePageView owner;

    RefreshTargetUpdater(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.app.statusBarOverlap)
        {
            AppUtils utils = owner.app.webNavigator;

            if (utils.hasNotch(owner.app.activity))
            {
                // The end target is the status bar height plus 70 dp in pixels, e.g. 60 + 70 × 2.0
                // density = 200 px; false turns off spinner scaling.
                owner.refreshLayout.setProgressViewEndTarget
                    (
                        false, owner.app.getStatusBarHeight() + (int)(70 * owner.app.displayMetrics.density)
                    );
            }
        }
    }
}
