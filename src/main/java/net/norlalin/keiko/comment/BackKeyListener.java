/*
 * Stops the back key from reaching a dialog. Every back event, press or release, is reported as
 * handled, while all other keys return false and pass through.
 */
package net.norlalin.keiko.comment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final AgreementPage owner;
    
    BackKeyListener(AgreementPage agreementPage)
    {
        this.owner = agreementPage;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
