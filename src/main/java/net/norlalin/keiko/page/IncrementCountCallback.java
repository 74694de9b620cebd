package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Callback that increments the book's counter and spends one coin
 */
class IncrementCountCallback extends JsonResponseHandler {
    final BookDetailPage page;

    IncrementCountCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            if (json.getInt("code") == 0) {
                Toast.makeText(page.app.context,
                                page.app.context.getString(2131296740),
                                Toast.LENGTH_SHORT)
                        .show();

                // The count text must parse as an integer, e.g. "12" becomes "13"; otherwise the
                // exception is caught below as a generic error after the success toast.
                page.countView.setText("" + (Integer.valueOf(page.countView.getText().toString()) + 1));

                --page.app.userData.userInfo.coins;
                // One coin is spent per success; the clamp keeps the balance at zero or above, so
                // 0 stays 0.
                page.app.userData.userInfo.coins = Math.max(0, page.app.userData.userInfo.coins);
                page.app.userData.notifyCountChanged();

                page.app.coinView.refresh();
            } // Success
            else if (json.has("msg")) {
                Toast.makeText(page.app.context,
                                json.getString("msg"), Toast.LENGTH_SHORT)
                        .show();

                page.app.coinView.showError();
            } // Server message
            else {
                showToast(2131034373);
            } // Unknown error
        } catch (Exception error) {
            showToast(2131034373);
        }
    }

    /**
     * Error paths mark the coin view with an error before the base toast.
     */
    @Override
    public void showToast(int resId) {
        page.app.coinView.showError();

        super.showToast(resId);
    }
}
