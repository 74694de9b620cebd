package net.norlalin.keiko.page;

class ProgressOffsetRunnable implements Runnable
{
    final pMyMedal medal;
    ProgressOffsetRunnable(pMyMedal medal)
    {
        this.medal=medal;
    }

    @Override
    public void run()
    {
        // The refresh spinner moves below the top inset plus 70dp only with offset mode and a
        // notch.
        if(medal.app.useOffset&&medal.app.utils.hasHuaweiNotch(medal.app.context))
            medal.refreshLayout.setProgressViewEndTarget(false,medal.app.getTopInset()+(int) (70*medal.app.displayMetrics.density));
    }
}
