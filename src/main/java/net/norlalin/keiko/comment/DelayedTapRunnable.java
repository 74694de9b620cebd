/*
 * Runs about 210 ms after a touch-down posted by ImageTouchListener and decides whether that touch
 * was a lone tap. It acts only when no drag or zoom is still in progress and no second tap set
 * tapHandled.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class DelayedTapRunnable implements Runnable
{
    final ImageTouchListener touchState;
    
    DelayedTapRunnable(ImageTouchListener imageTouchListener)
    {
        this.touchState = imageTouchListener;
    }
    
    @Override
    public void run()
    {
        // a single tap that was not followed by a second one toggles the controls
        if (this.touchState.touchMode == ImageTouchListener.MODE_NONE
                && !this.touchState.tapHandled)
        {
            // The viewer layout always follows the control bar's visibility, so both show or hide
            // together.
            if (this.touchState.gallery.controlBar.getVisibility() == View.VISIBLE)
            {
                this.touchState.gallery.controlBar.setVisibility(View.GONE);
                this.touchState.gallery.viewerLayout.setVisibility(View.GONE);
            }
            else
            {
                this.touchState.gallery.controlBar.setVisibility(View.VISIBLE);
                this.touchState.gallery.viewerLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
