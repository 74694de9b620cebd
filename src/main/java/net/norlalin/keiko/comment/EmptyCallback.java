/*
 * A response handler that ignores both results and errors, so requests using it show no toast and
 * change no panel state.
 */
package net.norlalin.keiko.comment;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class EmptyCallback extends JsonResponseHandler {
    final CommentList panel;
    EmptyCallback(CommentList panel) {
        this.panel = panel;
    }

    // 不处理返回结果
    @Override
    public void onResponse(JSONObject json) { }

    @Override
    public void showToast(int resource_id) { }
}
