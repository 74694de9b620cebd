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
        // Taps are ignored while emailInput is read-only; otherwise it is cleared.
        if(!page.emailInput.isEnabled()){
            return;
        }
        page.emailInput.setText("");
    }
}
