/*
 * After an edit in either password field, clears any error border drawn by PasswordUpdateCallback
 * and enables submit only while both fields contain text.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;

import net.norlalin.keiko.R;

class PasswordTextWatcher implements TextWatcher {
    final PasswordChangePage owner;

    PasswordTextWatcher(PasswordChangePage owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.oldPasswordField.setBackgroundResource(R.drawable.bkg_bdr_input_1);
        // Setting a background can replace the field's padding, so the right padding is applied
        // again.
        owner.oldPasswordField.setPadding(0, 0, owner.inputPaddingRight, 0);
        owner.newPasswordField.setBackgroundResource(R.drawable.bkg_bdr_input_1);
        // For example, old "abc" with an empty new field disables submit.
        if (owner.oldPasswordField.getText().length() == 0 || owner.newPasswordField.getText().length() == 0) {
            owner.submitButton.setEnabled(false);
        } else {
            owner.submitButton.setEnabled(true);
        }
    }
}
