/*
 * After each edit, updates the signature page's counter with the UTF-8 byte count of the whole
 * text rather than its character count.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;

import java.nio.charset.StandardCharsets;

/**
 * Shows the byte length of the signature text in countView after every edit.
 */
class ByteCountWatcher implements TextWatcher {
    final SignatureEditPage page;

    ByteCountWatcher(SignatureEditPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text is re-encoded on every change; "abc" shows 3, while the single character é
        // shows 2.
        page.countView.setText("" + s.toString().getBytes(StandardCharsets.UTF_8).length);
    }
}
