/*
 * Click handler that passes the tap to the bind page's tryRequestCode.
 */
package net.norlalin.keiko.page;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener{
    final BindAccountPage page;
    SendCodeClickListener(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onClick(View view) {
        page.tryRequestCode();
    }
}
