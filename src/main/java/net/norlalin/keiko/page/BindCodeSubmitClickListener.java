/*
 * Relays a click to BindAccountPage.submitCode with no arguments, so the page must read the
 * entered code itself.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * Submits the entered code through the page's submitCode.
 */
class BindCodeSubmitClickListener implements View.OnClickListener{
    final BindAccountPage page;
    BindCodeSubmitClickListener(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onClick(View view) {
        page.submitCode();
    }
}
