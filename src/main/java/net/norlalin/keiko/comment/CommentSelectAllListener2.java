/*
 * Selects all text in the input box's field on click, so the next typing or paste replaces it.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class CommentSelectAllListener2 implements View.OnClickListener
{
    final CommentInputBox inputBox2;
    
    CommentSelectAllListener2(CommentInputBox inputBox2)
    {
        this.inputBox2 = inputBox2;
    }
    
    @Override
    public void onClick(View v)
    {
        inputBox2.inputField.selectAll();
    }
}
