/*
 * Toggles the login agreement checkbox, using agreementText's tag as the checked flag (null means
 * unchecked) and swapping the radio image on agreementBox's first child. Checking enables code
 * submit only when six code characters are filled; unchecking always disables it.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.ImageView;
import net.norlalin.keiko.R;

class AgreementCheckListener implements View.OnClickListener {

    final LoginPage page;

    AgreementCheckListener(LoginPage lp) {
        page = lp;
    }

    @Override
    public void onClick(View agreement) {
        if (page.agreementText.getTag() == null) {
            ((ImageView) page.agreementBox.getChildAt(0)).setImageResource(R.drawable.nradio_on);
            page.agreementText.setTag("1");
            if (page.countFilledCodeChars() == 6) {
                page.codeSubmitButton.setEnabled(true);
            }
        } else {
            ((ImageView) page.agreementBox.getChildAt(0)).setImageResource(R.drawable.nradio_off);
            page.agreementText.setTag(null);
            page.codeSubmitButton.setEnabled(false);
        }
    }
}
