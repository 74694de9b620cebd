/*
 * Confirm handler for the dialog that confirmPaste shows when the target folder is not empty:
 * isBusy starts the page's copy and returns false.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class CopyConfirmCallback extends DefaultHandler {
    final SettingsSubPage page;

    CopyConfirmCallback(SettingsSubPage parent) {
        page=parent;
    }
    // confirm the paste operation
    @Override
    public boolean isBusy() {
        page.startCopy();
        // complete
        return false;
    }
}
