package net.norlalin.keiko.page;

import android.view.View;

class SubmitClickListener2 implements View.OnClickListener {
    final PasswordChangePage owner;

    SubmitClickListener2(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // detach() ignores taps while a request is pending.
        owner.detach();
    }
}
