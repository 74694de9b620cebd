/*
 * Gives a view group press feedback by painting one child, chosen by index, with a highlight
 * background while a finger is down. The highlight is cleared on release, on cancel, or on a move
 * of more than 40 px from the touch-down point.
 */
package net.norlalin.keiko.lib;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.norlalin.keiko.R;

public class ChildHighlightTouchListener implements View.OnTouchListener {
    private int childIndex;
    private float downX, downY;
    private boolean moved = true;


    public ChildHighlightTouchListener(int index) {
        this.childIndex = index;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Errors are swallowed here, such as v not being a ViewGroup or having no child at that
        // index.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                moved = true;
                ((ViewGroup) v).getChildAt(childIndex).setBackgroundResource(R.drawable.bg_fill_whitesmoke);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ViewGroup) v).getChildAt(childIndex).setBackgroundResource(0);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Example: after a down at x 100, a move to x 141 is 41 px away and clears the
                // highlight. Each axis is checked separately; the diagonal distance is not used.
                if (Math.abs(event.getX() - downX) > 40 || Math.abs(event.getY() - downY) > 40) {
                    ((ViewGroup) v).getChildAt(childIndex).setBackgroundResource(0);
                    moved = false;
                }
            }
        }
        catch (Exception ex) {}

        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs.
        return false;
    }
}
