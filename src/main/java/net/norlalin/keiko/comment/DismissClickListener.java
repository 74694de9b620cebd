/*
 * Closes the comment panel when its background is tapped, but only when the panel is cancelable
 * and canCancel agrees.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
    final CommentPanel owner;
    DismissClickListener(CommentPanel owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v){
        if(owner.cancelable && owner.canCancel())
            owner.dismissDialog();
    }
}
