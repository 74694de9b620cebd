/*
 * Paste button handler: hands off to confirmPaste, which screens the current folder before any
 * copy.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PasteClickListener implements View.OnClickListener {
    final SettingsSubPage page;

    PasteClickListener(SettingsSubPage parent) {
        page=parent;
    }
    // paste
    @Override
    public void onClick(View v) {
        page.confirmPaste();
    }
}
