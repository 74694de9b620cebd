/*
 * Watches the comment input and keeps the panel's hint, length indicator, send area and tag
 * deletion in step with the text. Each change first clears or restores the hint. Then the length
 * is checked against a 200-character threshold, which either reveals the send area or draws
 * progress toward it. Finally the watcher checks whether a trailing ']' was just deleted, using
 * previousText, which holds the text from the last completed call.
 */
package net.norlalin.keiko.comment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class EditorTextWatcher implements TextWatcher {
	final CommentPanel owner;
	private int length;
	private float progress;
	private CharSequence previousText;
	private int editableLength;
	private char lastChar;

	EditorTextWatcher(CommentPanel owner) {
		this.owner = owner;
		previousText = "";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(owner.inputField.getText().toString())) {
			owner.inputField.setHint("");
		} else {
			owner.inputField.setHint(owner.hintText);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		length = owner.inputField.getText().length();
		// This branch runs only with showAnonymous set. The send area replaces the divider once,
		// and when anonymity is not allowed the tip is shown and showPanelTask is posted five
		// seconds later.
		if (length >= 200 && owner.showAnonymous) {
			if (owner.sendArea.getVisibility() == View.GONE) {
				owner.sendArea.setVisibility(View.VISIBLE);
				owner.sendArea.startAnimation(owner.panelInAnimation);
				owner.divider.startAnimation(owner.panelOutAnimation);
				owner.divider.setVisibility(View.GONE);

				if (!owner.app.settings.isAnonymousAllowed()) {
					owner.anonymousHolder.setVisibility(View.VISIBLE);
					owner.anonymousHolder.startAnimation(owner.tipResetAnimation);
					owner.anonymousHolder.postDelayed(owner.showPanelTask, 5000);
				}
			}
		} else {
			// Example: 50 characters gives 0.25, a colour a quarter of the way from the first to
			// the second value, and a 90-degree sweep. The min caps lengths over 200 at 1 when
			// showAnonymous is off.
			progress = ((float) length) / 200;
			progress = Math.min(progress, 1);

			owner.progressCircle.setColorAndSweep((Integer) owner.colorEvaluator.evaluate(progress, 0xFF00B08C, 0xFFFF9500), 360 * progress);

			if (owner.divider.getVisibility() == View.GONE) {
				owner.sendArea.startAnimation(owner.panelOutAnimation);
				owner.sendArea.setVisibility(View.GONE);
				owner.divider.setVisibility(View.VISIBLE);
				owner.divider.startAnimation(owner.panelInAnimation);

				// animating is cleared before sendArea is clicked while anonymous.
				if (owner.anonymous) {
					owner.animating = false;
					owner.sendArea.performClick();
				}

				if (owner.anonymousHolder.getVisibility() == View.VISIBLE) {
					owner.anonymousHolder.setVisibility(View.GONE);
				}
			}
		}

		if (owner.inputField.getText().toString().trim().length() > 0) {
			owner.progressView.setVisibility(View.GONE);
			try {
				// A deleted trailing ']' removes the whole tag it closed
				length = previousText.length();
				editableLength = s.length();
				// When previousText is empty, charAt throws and the catch skips the check. After
				// removeLastTag, the return leaves previousText unchanged.
				lastChar = previousText.charAt(length - 1);
				if (length > editableLength && lastChar != s.charAt(editableLength - 1) && lastChar == ']') {
					owner.removeLastTag(s.toString());
					return;
				}
			} catch (Exception ignored) {
			}
		} else {
			owner.progressView.setVisibility(View.VISIBLE);
		}
		// This line is also reached for blank input, so previousText is updated on every change
		// except a tag removal.
		previousText = s.toString();
	}
}
