package net.norlalin.keiko.page;

import android.view.View;

/**
 * Empties the email field.
 */
class ClearPasswordClickListener implements View.OnClickListener{
    final BindAccountPage page;
    ClearPasswordClickListener(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onClick(View v) {
        // Taps are ignored while phoneInput is disabled; otherwise emailInput is cleared.
        if(!page.phoneInput.isEnabled()){
            return;
        }
        page.emailInput.setText("");
    }
}
