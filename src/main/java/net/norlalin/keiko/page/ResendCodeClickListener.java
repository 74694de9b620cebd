/*
 * Click handler for the bind page's resend text. It takes focus from the active code box, hides
 * the keyboard, greys the text and shows a wait message, then calls requestBindCode.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;

import net.norlalin.keiko.R;

class ResendCodeClickListener implements View.OnClickListener{
    final BindAccountPage page;
    ResendCodeClickListener(BindAccountPage page) { super(); this.page = page;}
    @Override
    public void onClick(View view) {
        page.focusedCodeBox.clearFocus();
        page.app.hideKeyboard();
        page.countdownText.setTextColor(ContextCompat.getColor(page.app.activity, R.color.colorGrey2));
        // Removing the listener and making the text non-clickable stops further taps from starting
        // more requests while one is pending.
        page.countdownText.setOnClickListener(null);
        page.countdownText.setClickable(false);
        page.countdownText.setText(page.app.activity.getString(R.string.en_PleaseWait));
        page.requestBindCode();
    }
}
