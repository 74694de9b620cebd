/*
 * On a tap, shows the signing-in status and disables the check-in button so only one request goes
 * out, then sends "sign" with the box's signCallback. The status text also steers refreshRewards'
 * starting index.
 */
package net.norlalin.keiko.comment;

import android.view.View;

import net.norlalin.keiko.R;

class SignClickListener implements View.OnClickListener {
    final SignBoxDialog owner;

    SignClickListener(SignBoxDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.signStatusText.setText(this.owner.app.activity.getString(R.string.signingIn));
        this.owner.signButton.setEnabled(false);
        this.owner.networkClient.requestByName("sign", "{}", this.owner.signCallback);
    }
}
