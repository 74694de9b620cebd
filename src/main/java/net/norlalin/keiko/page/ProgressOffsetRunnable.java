/*
 * When the status bar overlaps content and the notch check on webNavigator passes, lowers the
 * refresh spinner's end target to the status bar height plus 70dp (210 px at density 3).
 */
package net.norlalin.keiko.page;

class ProgressOffsetRunnable implements Runnable
{
    final MyMedalPage medal;
    ProgressOffsetRunnable(MyMedalPage medal)
    {
        this.medal=medal;
    }

    @Override
    public void run()
    {
        if(medal.app.statusBarOverlap&&medal.app.webNavigator.hasHuaweiNotch(medal.app.activity))
            medal.refreshLayout.setProgressViewEndTarget(false,medal.app.getStatusBarHeight()+(int) (70*medal.app.displayMetrics.density));
    }
}
