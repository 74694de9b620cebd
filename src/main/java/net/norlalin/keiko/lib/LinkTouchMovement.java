/*
 * Link movement method for text views that also passes unclaimed taps to the parent. When the base
 * class does not handle an event with action code 1 and the parent is a ViewGroup, the result of
 * the parent's performClick is returned. One shared instance is created lazily by getInstance.
 */
package net.norlalin.keiko.lib;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class LinkTouchMovement extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean ret = super.onTouchEvent(widget, buffer, event);

        if (!ret && event.getAction() == 1) {
            ViewParent vp = widget.getParent();
            if (vp instanceof ViewGroup)
                return ((ViewGroup)vp).performClick();
        }

        return ret;
    }

    private static LinkTouchMovement instance;

    public static LinkTouchMovement getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovement();
        }

        return instance;
    }
}
