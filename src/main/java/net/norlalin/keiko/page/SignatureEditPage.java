/*
 * Lets the user edit a signature text. initBackButton builds the page, wires the quit button to go
 * back, and attaches a byte-count watcher to the input. setSignature supplies the starting text
 * and the result handler. When the page pops, onPopping passes the field's current text to that
 * handler. onHidden detaches the watcher and clears the field.
 */
package net.norlalin.keiko.page;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.Page;

public class SignatureEditPage extends Page {

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_signmemo, "pSignmemo");
        super.initBackButton();

        countView = (TextView) root.findViewById(R.id.signmemo_byte_count);

        root.findViewById(R.id.signmemo_quit).setOnClickListener(new ConfirmListener(this));

        signatureEdit = (EditText) root.findViewById(R.id.signmemo_input);
        signatureEdit.addTextChangedListener(textWatcher);
    }
    //清空输入框
    @Override public void onHidden() { signatureEdit.removeTextChangedListener(textWatcher);signatureEdit.setText("");  }
    /**
     * Must be called before the page pops, because onPopping calls resultCallback without a null
     * check.
     */
    public void setSignature(final String startValue, final DefaultHandler callback) {
        this.resultCallback = callback;
        signatureEdit.setText(startValue);
    }
    private DefaultHandler resultCallback;

    @Override
    public void onPushing() {
    }


    // 记数字节
    private TextWatcher textWatcher = new ByteCountWatcher(this);


    @Override public void onCovered() {
    }
    // platform callback

    @Override public void onPopping()  { resultCallback.handle(signatureEdit.getText().toString()); }

    @Override public void pushPage() { super.pushPage(); }

    @Override public void fireCallback() {  }

    @Override
    public void trackPageEnd() {
        super.trackPageEnd();
    }

    @Override
    public void trackPageStart() {
        super.trackPageStart();
    }

    // controls

    TextView countView;
    EditText signatureEdit;

}
