package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

/**
 * A callback that has no state to change. Silently ignored
 */
class NoOpCallback extends JsonResponseHandler {
    final BookDetailPage page;

    NoOpCallback(BookDetailPage page) {
        super();
        this.page = page;
    }

    /**
     * Responses and error toasts are both ignored, so failures of this request are never shown.
     */
    @Override
    public void onResponse(JSONObject json) {}

    @Override
    public void showToast(int resId) {}
}
