/*
 * Sends the comment when the keyboard's Done action fires and ignores every other editor action.
 */
package net.norlalin.keiko.comment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommentSendOnEditorAction implements TextView.OnEditorActionListener
{
    final CommentInputBox inputBox;
    
    CommentSendOnEditorAction(CommentInputBox inputBox)
    {
        this.inputBox = inputBox;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int actionId,
            KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            inputBox.sendComment();
        }
        // Returning false even after sending leaves the editor's default handling of the action in
        // place.
        return false;
    }
}
