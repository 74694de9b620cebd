/*
 * Selects all text in the input box's field on click, so the next typing or paste replaces it.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class CommentSelectAllListener implements View.OnClickListener
{
    final CommentInputBox inputBox;
    
    CommentSelectAllListener(CommentInputBox inputBox)
    {
        this.inputBox = inputBox;
    }
    
    @Override
    public void onClick(View v)
    {
        inputBox.inputField.selectAll();
    }
}
