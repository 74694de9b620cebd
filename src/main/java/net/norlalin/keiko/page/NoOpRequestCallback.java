/*
 * Response handler that discards both results and errors: onResponse does nothing, and showToast
 * is overridden so no message appears.
 */
package net.norlalin.keiko.page;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;

class NoOpRequestCallback extends JsonResponseHandler {
    final CommentFragment owner;

    NoOpRequestCallback(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        // no operation required
    }

    @Override
    public void showToast(int resId) {
    }
}
