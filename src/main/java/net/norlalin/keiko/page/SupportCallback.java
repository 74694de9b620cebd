package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;
import net.norlalin.keiko.R;

/**
 * Callback for supporting a book
 */
class SupportCallback extends JsonResponseHandler {
    final BookDetailPage page;

    SupportCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                Toast.makeText(page.app.activity,
                                page.app.activity.getString(R.string.ci_success),
                                Toast.LENGTH_SHORT)
                        .show();


                // Type 1 adds ten times the amount and spends coins; any other type adds a tenth
                // (integer division) and spends gems. Amount 5 adds 50 for type 1, while amount
                // 25 adds 2 otherwise.
                if (page.app.searchHelper.mode == 1) {
                    page.statsJson.put("m_supp", page.statsJson.getInt("m_supp") + page.app.searchHelper.amount * 10);

                    page.app.settings.user.coinCount -= page.app.searchHelper.amount;
                    // The clamp keeps the local balance at zero or above if the amount exceeded
                    // it.
                    page.app.settings.user.coinCount = Math.max(0, page.app.settings.user.coinCount);
                }
                else {
                    page.statsJson.put("m_supp", page.statsJson.getInt("m_supp") + page.app.searchHelper.amount / 10);

                    page.app.settings.user.points -= page.app.searchHelper.amount;
                    page.app.settings.user.points = Math.max(0, page.app.settings.user.points);
                }

                // The display joins the first two parts returned by formatCount, so it must
                // return at least two.
                String[] parts = page.app.webNavigator.formatCount(page.statsJson.getInt("m_supp"));
                page.supportCountText.setText(parts[0] + parts[1]);

                page.app.settings.user.changed = true;

                // The panel's loading indicator is hidden only on success; failures go through
                // showError instead.
                page.app.searchHelper.hideWindow();
            } // Success
            else if (json.has("msg")) {
                Toast.makeText(page.app.activity,
                                json.getString("msg"), Toast.LENGTH_SHORT)
                        .show();

                page.app.searchHelper.resetButton();
            } // Server message
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        }
    }

    @Override
    public void showToast(int resId) {
        page.app.searchHelper.resetButton();

        super.showToast(resId);
    }
}
