package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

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
                Toast.makeText(page.app.context,
                                page.app.context.getString(2131296316),
                                Toast.LENGTH_SHORT)
                        .show();


                // Type 1 adds ten times the amount and spends flowers; any other type adds a tenth
                // (integer division) and spends gifts. Amount 5 adds 50 for type 1, while amount
                // 25 adds 2 otherwise.
                if (page.app.supportPanel.supportType == 1) {
                    page.statsJson.put("m_supp", page.statsJson.getInt("m_supp") + page.app.supportPanel.supportAmount * 10);

                    page.app.userData.userInfo.supportFlower -= page.app.supportPanel.supportAmount;
                    // The clamp keeps the local balance at zero or above if the amount exceeded
                    // it.
                    page.app.userData.userInfo.supportFlower = Math.max(0, page.app.userData.userInfo.supportFlower);
                }
                else {
                    page.statsJson.put("m_supp", page.statsJson.getInt("m_supp") + page.app.supportPanel.supportAmount / 10);

                    page.app.userData.userInfo.supportGift -= page.app.supportPanel.supportAmount;
                    page.app.userData.userInfo.supportGift = Math.max(0, page.app.userData.userInfo.supportGift);
                }

                // The display joins the first two parts returned by formatNumber, so it must
                // return at least two.
                String[] parts = page.app.formatter.formatNumber(page.statsJson.getInt("m_supp"));
                page.supportText.setText(parts[0] + parts[1]);

                page.app.userData.notifySupportChanged();

                // The panel's loading indicator is hidden only on success; failures go through
                // showError instead.
                page.app.supportPanel.hideLoading();
            } // Success
            else if (json.has("msg")) {
                Toast.makeText(page.app.context,
                                json.getString("msg"), Toast.LENGTH_SHORT)
                        .show();

                page.app.supportPanel.showError();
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
        page.app.supportPanel.showError();

        super.showToast(resId);
    }
}
