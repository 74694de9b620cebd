package net.norlalin.keiko.page;

import android.view.View;

/**
 * Submits the reset form through the page's submit.
 */
class SubmitResetClickListener implements View.OnClickListener{
    final ResetPasswordPage page;
    SubmitResetClickListener(ResetPasswordPage page) { super(); this.page = page;}
    @Override
    public void onClick(View view) {
        page.submit();
    }
}
