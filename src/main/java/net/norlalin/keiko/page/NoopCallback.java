/*
 * Overrides both onResponse and showToast with empty bodies. A request given this handler shows
 * nothing and changes no state, not even the default error toast.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class NoopCallback extends JsonResponseHandler {
    final CommentNoticePage owner;

    NoopCallback(CommentNoticePage page) {
        owner = page;
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void showToast(int msg) {
    }
}
