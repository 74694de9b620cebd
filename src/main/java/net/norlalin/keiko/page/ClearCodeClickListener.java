/*
 * Click handler that empties the bind page's phone field. It does nothing while that field is
 * disabled, so a locked number is kept.
 */
package net.norlalin.keiko.page;

import android.view.View;

class ClearCodeClickListener implements View.OnClickListener{
    final BindAccountPage page;
    ClearCodeClickListener(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onClick(View v) {
        if(!page.phoneInput.isEnabled()){
            return;
        }
        page.phoneInput.setText("");
    }
}
