/*
 * Receives lastCreditRecord results for CreditPage. On success it stores data.items in
 * owner.records, then renders now if the page is visible or sets needsReload for trackPageStart.
 * Every failure path stops the refresh spinner and calls finishLoading, so the loading flag does
 * not block a later reload.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import org.json.JSONObject;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

class CreditRecordsCallback extends JsonResponseHandler {
    final CreditPage owner;

    CreditRecordsCallback(CreditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        try {
            if (result.getInt("code") == 0) {
                JSONObject data = result.getJSONObject("data");
                owner.records = data.getJSONArray("items");

                // visibleState 1 counts as visible; renderRecords then also resets the spinner and
                // loading.
                if (owner.visibleState == 1)
                    owner.renderRecords();
                else
                    owner.needsReload = true;
            } else if (result.has("msg")) {
                Toast.makeText(owner.app.activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                owner.refreshLayout.setRefreshing(false);
                owner.finishLoading();
            } else
                showToast(R.id.error_unknown);
        } catch (Exception e) {
            showToast(R.id.error_unknown);
        }
    }

    @Override
    public void showToast(int resId) {
        super.showToast(resId);
        owner.refreshLayout.setRefreshing(false);
        owner.finishLoading();
    }
}
