/*
 * A long press vibrates for 500 ms, slightly fades and enlarges the float button, and turns on
 * drag mode. It resets the start point to 0 so the first move only records a position. Returning
 * true consumes the press.
 */
package net.norlalin.keiko;

import android.view.View;

class FloatButtonLongClickListener implements View.OnLongClickListener {
    final AppController controller;

    FloatButtonLongClickListener(AppController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            controller.vibrator.vibrate(500);
        } catch (Exception ignored) {}
        controller.floatButton.setAlpha(0.8f);
        controller.floatButton.setScaleX(1.1f);
        controller.floatButton.setScaleY(1.1f);
        controller.touchStartX = 0;
        controller.touchStartY = 0;
        controller.floatDragging = true;
        return true;
    }
}
