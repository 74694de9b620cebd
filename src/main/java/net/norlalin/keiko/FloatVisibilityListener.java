/*
 * Hides the test float button while the soft keyboard is shown and shows it again once the
 * keyboard hides. The keyboard height is not used.
 */
package net.norlalin.keiko;

import net.norlalin.keiko.display.KeyboardHeightListener;

class FloatVisibilityListener implements KeyboardHeightListener {
    final AppController controller;

    FloatVisibilityListener(AppController controller) {
        this.controller = controller;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        controller.hideFloatButton();
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        controller.showFloatButton();
    }
}
