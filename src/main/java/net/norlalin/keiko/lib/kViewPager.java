/*
 * Pager that can advance pages on a timer, starting 5 s after startAutoPlay and repeating every 3
 * s, with the task supplied by PagerAutoScrollTask. A touch pauses it on down and restarts it on
 * up. This is handled in both the intercept path and the touch path, so gestures that children
 * handle also pause it. startAutoPlay does nothing unless auto play is enabled and no timer is
 * running, so repeated starts do not stack timers.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class kViewPager extends ViewPager {
    private Timer timer = null;
    private TimerTask task = null;
    private boolean autoPlay = false;
    EventSink pageListener = null;

    public kViewPager(Context context) {
        super(context);
    }

    public kViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean play) {
        this.autoPlay = play;
        if (!play) stopAutoPlay();
    }

    public void setPageListener(EventSink listener) {
        this.pageListener = listener;
    }

    public void startAutoPlay() {
        if(timer == null && autoPlay) {
            timer = new Timer();
            task = new PagerAutoScrollTask(this);
            timer.scheduleAtFixedRate(task, 5000, 3000);
        }
    }

    public void stopAutoPlay() {
        if(timer != null){
            // The timer is dropped after cancel because a cancelled Timer cannot schedule again;
            // startAutoPlay builds a fresh one.
            task.cancel();
            timer.cancel();
            timer.purge();
            timer = null;
            task = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
                startAutoPlay();
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
                startAutoPlay();
                break;
            default:
        }
        return super.onInterceptTouchEvent(event);
    }
}
