/*
 * Drives the six code boxes: typing moves focus forward and deleting moves it back. When six
 * characters are present, it enables nextButton and clicks it. It depends on page.focusedCodeBox,
 * kept by CodeFocusListener, to know which box is being edited.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import net.norlalin.keiko.R;

class CodeInputWatcher implements TextWatcher {
    EditText nextBox;
    int filledCount;
    final BindAccountPage page;

    CodeInputWatcher(BindAccountPage page) {
        this.page = page;
    }

    // A deletion moves focus back to the previous box.
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // An after value of 0 means the edit removes text without replacing it; focus moves back
        // before the deletion is applied.
        if (s.length() > 0 && after == 0) {
            nextBox = page.previousCodeBox(page.focusedCodeBox);
            if (nextBox != null) {
                nextBox.requestFocus();
            }
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Returns all boxes to the normal style on every edit.
        page.setCodeBackground(R.drawable.ninput41);
        if (text.length() > 0) {
            nextBox = page.nextCodeBox(page.focusedCodeBox);
            if (nextBox == null) {
                page.focusedCodeBox.clearFocus();
                page.app.hideKeyboard();
            } else {
                nextBox.requestFocus();
            }
        }

        filledCount = page.countFilledChars();
        // Typing the sixth character, e.g. into box 6, first clears focus and hides the keyboard,
        // then clicks nextButton here.
        if (filledCount == 6) {
            page.nextButton.setEnabled(true);
            page.nextButton.performClick();
        } else {
            page.nextButton.setEnabled(false);
        }

        if (filledCount > 0) {
            page.clearCodeButton.setVisibility(View.VISIBLE);
        } else {
            page.clearCodeButton.setVisibility(View.GONE);
        }

    }
}
