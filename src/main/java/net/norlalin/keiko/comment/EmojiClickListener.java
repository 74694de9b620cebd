/*
 * Inserts a bracketed emoji tag at the input field's caret when an emoji icon is tapped.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import net.norlalin.keiko.data.EmojiMaps;

class EmojiClickListener implements View.OnClickListener {
    final CommentPanel owner;

    EmojiClickListener(CommentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The icon's id is its drawable id, so idToName gives the name placed between the
        // brackets.
        owner.inputField.getText().insert(owner.inputField.getSelectionStart(),
                "[" + EmojiMaps.idToName.get(view.getId()) + "]");
    }
}
