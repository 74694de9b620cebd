/*
 * When its callback fires, pauses the pager and then shows the panel's dialog.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.Placeholder;

class ShowInputCallback extends Placeholder {
    final CommentList panel;
    ShowInputCallback(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void doNothing() {
        panel.pager.pause();
        panel.dialog.show();
    }
}
