/*
 * Backspace key on the emoji pages: each click sends one DEL key-down event to the panel's input
 * field, so the field applies its usual deletion.
 */
package net.norlalin.keiko.comment;

import android.view.KeyEvent;
import android.view.View;

class BackspaceClickListener implements View.OnClickListener{
    final CommentPanel owner;
    BackspaceClickListener(CommentPanel owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        KeyEvent emojiBackspaceKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        owner.inputField.dispatchKeyEvent(emojiBackspaceKey);
    }
}
