/*
 * Moves the float button window while drag mode is on. Each ACTION_MOVE adds the raw-pixel change
 * since the previous move to the window's x and y and reapplies the layout. ACTION_UP restores the
 * look and ends the drag. Returning false lets click and long-click still fire.
 */
package net.norlalin.keiko;

import android.view.MotionEvent;
import android.view.View;

class FloatButtonTouchListener implements View.OnTouchListener {
    final AppController controller;

    FloatButtonTouchListener(AppController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.floatButton.setAlpha(1.0f);
            controller.floatButton.setScaleX(1.0f);
            controller.floatButton.setScaleY(1.0f);
            controller.touchStartX = 0;
            controller.touchStartY = 0;
            controller.floatDragging = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && controller.floatDragging) {
            // A stored 0,0 means no previous move. Example: previous 300,800 and now 320,790 move
            // the window by +20 and -10.
            if (controller.touchStartX != 0 && controller.touchStartY != 0) {
                controller.floatButtonParams.x += event.getRawX() - controller.touchStartX;
                controller.floatButtonParams.y += event.getRawY() - controller.touchStartY;
                controller.windowManager.updateViewLayout(controller.floatButton, controller.floatButtonParams);
            }
            controller.touchStartX = event.getRawX();
            controller.touchStartY = event.getRawY();
        }
        return false;
    }
}
