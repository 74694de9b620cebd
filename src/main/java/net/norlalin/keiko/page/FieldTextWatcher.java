/*
 * Text watcher for the verification-code boxes that moves focus between boxes as characters are
 * typed or deleted. afterTextChanged clears any error background, moves focus forward and recounts
 * the filled characters. It shows the code-login view while at least one character is filled. It
 * enables the submit button and submits only when six characters are filled and the agreement text
 * carries a tag.
 */
package net.norlalin.keiko.page;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import net.norlalin.keiko.R;

class FieldTextWatcher implements TextWatcher {
	/**
	 * Box that focus was last moved to, kept between callbacks; it is null when the page reports
	 * no neighbouring box.
	 */
	EditText lastFocus;
	int filledCount;
	final LoginPage page;
	
	FieldTextWatcher(LoginPage page) {
		this.page = page;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // after == 0 marks a deletion. Focus moves back to the previous box before the text
        // changes.
        if (s.length() > 0 && after == 0 ) {
            lastFocus = page.previousCodeBox(page.focusedCodeBox);
            if (lastFocus != null) {
                lastFocus.requestFocus();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Restores the normal background, clearing the error look RegisterResponseCallback sets
        // when a code is rejected with -5.
        page.setCodeBoxBackground(R.drawable.ninput41);

        if (s.length() > 0) {
            lastFocus = page.nextCodeBox(page.focusedCodeBox);
            if (lastFocus != null) {
                lastFocus.requestFocus();
            }
        }

        // For example, with 5 filled the button stays disabled. Typing the sixth character, with
        // the agreement tag set, enables the button and calls submitCodeLogin.
        filledCount = page.countFilledCodeChars();

        if (filledCount > 0) {
        	page.codeLoginView.setVisibility(View.VISIBLE);
        } else {
        	page.codeLoginView.setVisibility(View.GONE);
        }

        if (filledCount == 6 && page.agreementText.getTag() != null) {
        	page.codeSubmitButton.setEnabled(true);
        	page.submitCodeLogin();
        } else {
        	page.codeSubmitButton.setEnabled(false);
        }
    }
}
