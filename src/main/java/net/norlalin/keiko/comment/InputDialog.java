/*
 * Text entry popup that opens the soft keyboard when shown and lets an optional DefaultHandler
 * veto closing, cancelling and dismissal. Both setFontSize and show build the dialog if it hasn't
 * been shown, so styling can be applied before showing. The text is read back with getText, and
 * the field is cleared on dismissal.
 */
package net.norlalin.keiko.comment;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class InputDialog extends BaseDialog {
    EditText inputField;
    private DefaultHandler listener;

    public InputDialog() {
        super(R.layout.popup_input_box, "dInputBox");
    }

    @Override
    public void onCreated() {
        inputField = (EditText)contentView.findViewById(R.id.inputField);
        // Done on the keyboard routes to closeDialog, so the listener's veto applies there too.
        inputField.setOnEditorActionListener(new EditorActionHandler(this));
        dialog.setOnShowListener(new ShowHandler(this));
    }

    public void setFontSize(float size, boolean isMultiLine) {
        // Builds the views on first use so that inputField exists before it is styled.
        if(!shown) createDialog(true);
        inputField.setTextSize(size);
        if(isMultiLine) {
            inputField.setSingleLine(false);
            // Multi-line mode uses a fixed 125 dp box with the text anchored top-left; single-line
            // mode uses 40 dp with the text centred vertically.
            inputField.getLayoutParams().height = (int)(125 * app.displayMetrics.density);
            inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            inputField.setSingleLine(true);
            inputField.getLayoutParams().height = (int)(40 * app.displayMetrics.density);
            inputField.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public void show(View convertView, String title, String hint, String initialValue, DefaultHandler listener) {
        if(!shown) createDialog(true);
        // Resize mode shrinks the window so the keyboard doesn't cover the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.showWithText(convertView, title, hint);
        this.listener = listener;
        inputField.setText(initialValue);
    }

    public String getText() {
        return inputField.getText().toString();
    }

    @Override
    public void closeDialog() {
        // With a listener, closing goes ahead only when isBusy returns false; without a listener
        // it always closes.
        if(listener != null) { if(!listener.isBusy()) super.closeDialog(); }
        else super.closeDialog();
    }

    @Override
    public void cancelDialog() {
        // With a listener, cancelling goes ahead only when isReady returns false.
        if(listener != null) { if(!listener.isReady()) super.cancelDialog(); }
        else super.cancelDialog();
    }

    @Override
    public void onDismissed() {
        // The field is cleared and the keyboard hidden before the listener check, so both happen
        // even when super.onDismissed is withheld.
        inputField.setText("");
        app.hideKeyboard();
        if(listener != null) { if(!listener.isActive()) super.onDismissed(); }
        else super.onDismissed();
    }

}
