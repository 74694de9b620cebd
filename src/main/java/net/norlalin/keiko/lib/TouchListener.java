/*
 * Callback interface that receives a raw MotionEvent.
 */
package net.norlalin.keiko.lib;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event);
}
