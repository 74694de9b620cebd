/*
 * Registers itself on the decor view's tree observer when constructed. On every global layout it
 * compares the bottom of the window's visible frame with the root view's height. It reports only
 * changes between shown and hidden, not every layout, to the one listener given to setListener.
 */
package net.norlalin.keiko.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window: when the visible part shrinks by more than a quarter of the
 * screen, the soft keyboard is taken as shown, with the lost height as its height.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private KeyboardHeightListener listener;
    private boolean shown = false;

    public KeyboardWatcher(Activity activity) {
        root = activity.getWindow().getDecorView();
        // The listener is registered in the constructor and never removed in this class.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // Example: a root 2000 px tall with the visible frame ending at 1200 gives 800, which is
        // above 2000 / 4 = 500, so the keyboard counts as shown; a 100 px bar at the bottom stays
        // below that mark.
        int height = root.getRootView().getHeight() - frame.bottom;
        boolean now = height > root.getRootView().getHeight() / 4;
        // While there is no listener, shown is not updated, so the first layout after setListener
        // reports the current state if it is "shown".
        if (now == shown || listener == null) return;
        shown = now;
        if (now) listener.onKeyboardShown(height);
        else listener.onKeyboardHidden(height);
    }
}
