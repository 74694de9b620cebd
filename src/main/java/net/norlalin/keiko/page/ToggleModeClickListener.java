/*
 * Click handler that toggles the reset page between phone mode 1 and email mode 2; any mode other
 * than 1 switches to phone.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
    final ResetPasswordPage page;
    ToggleModeClickListener(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void onClick(View view) {
        if(page.mode3 == 1){
            page.setMode(2);
        }else{
            page.setMode(1);
        }
    }
}
