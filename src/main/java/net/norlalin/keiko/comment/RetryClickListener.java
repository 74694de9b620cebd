/*
 * Reloads the whole comment panel when its view is tapped.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CommentList panel;
    RetryClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.reload();
    }
}
