/*
 * Selects all text in the input box's field on click, so the next typing or paste replaces it.
 */
package net.norlalin.keiko.comment;

import android.view.View;

class CommentSelectAllListener3 implements View.OnClickListener
{
    final CommentInputBox inputBox3;
    
    CommentSelectAllListener3(CommentInputBox inputBox3)
    {
        this.inputBox3 = inputBox3;	
    }
    
    @Override
    public void onClick(View v)
    {
        inputBox3.inputField.selectAll();
    }
}
