/*
 * Applies the myInfos response to the credit page. On code 0 it reads data.info.credit and copies
 * keys "1", "2" and "3" into the user's points, coin count and credit when they differ. It then
 * redraws the three text views from the user settings. Missing keys keep the stored values, so the
 * views show the last known numbers. Errors show the server msg or an unknown-error toast; this
 * callback leaves the refresh spinner and loading flag to CreditRecordsCallback.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

class CreditInfoCallback extends JsonResponseHandler {
    final CreditPage owner;

    CreditInfoCallback(CreditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        try {
            if (result.getInt("code") == 0) {
                JSONObject user = result.getJSONObject("data").getJSONObject("info");

                // Without a "credit" object no value is updated, but the views below are still
                // redrawn from settings.
                if (user.has("credit")) {
                    JSONObject credit = user.getJSONObject("credit");

                    if (credit.has("1")) {
                        int points = credit.getInt("1");

                        // Marked changed only on change, so the profile redraws the new values.
                        if (points != owner.app.settings.user.points) {
                            owner.app.settings.user.points = points;
                            owner.app.settings.user.changed = true;
                        }
                    }

                    if (credit.has("2")) {
                        int coins = credit.getInt("2");

                        // Same rule as points: only a differing value is written and sets changed.
                        if (coins != owner.app.settings.user.coinCount) {
                            owner.app.settings.user.coinCount = coins;
                            owner.app.settings.user.changed = true;
                        }
                    }

                    if (credit.has("3")) {
                        int credit2 = credit.getInt("3");

                        if (credit2 != owner.app.settings.user.credit) {
                            owner.app.settings.user.credit = credit2;
                            owner.app.settings.user.changed = true;
                        }
                    }
                }

                // Credit is shown raw, while coins and points pass through formatCount, so values
                // of 10000 or more appear in the ten-thousand form.
                owner.creditView.setText(owner.app.settings.user.credit + "");
                owner.coinsView.setText(owner.formatCount(owner.app.settings.user.coinCount));
                owner.pointsView.setText(owner.formatCount(owner.app.settings.user.points));
            } else if (result.has("msg"))
                Toast.makeText(owner.app.activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
            else
                showToast(R.id.error_unknown);
        } catch (Exception e) {
            showToast(R.id.error_unknown);
        }
    }

    @Override
    public void showToast(int resId) {
        // Only delegates to the base toast.
        super.showToast(resId);
    }
}
