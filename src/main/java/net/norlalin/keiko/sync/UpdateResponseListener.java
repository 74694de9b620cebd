/*
 * Maps the update API's JSON reply onto codes for UpdateCheckThread. Code 0 posts 1 with the data
 * object, code 9200 posts 0, and any other code, a missing code or a parse error posts -1.
 */
package net.norlalin.keiko.sync;

import org.json.JSONObject;

import net.norlalin.keiko.lib.JsonResponseHandler;

class UpdateResponseListener extends JsonResponseHandler {
	final UpdateCheckThread thread;
	
	UpdateResponseListener(UpdateCheckThread uct) {
		thread = uct;
	}
	
	@Override
	public void onResponse(JSONObject data) {
        try {
            if(data.has("code")) {
                // 检查是否有返回数据。
                if(data.getInt("code") == 0) {
                    thread.sendResult(1, data.getJSONObject("data"));
                } else if(data.getInt("code") == 9200) {
                    // 告知无需更新。
                    thread.sendResult(0, null);
                } else {
                    showToast(2131034373);
                }
            } else {
                showToast(2131034373);
            }
        } catch(Exception e) {
        	showToast(2131034373);
        }
    }

    /**
     * Overridden so that every failure path posts -1 to the thread; the argument is not used.
     */
    @Override
    public void showToast(int resId) {
    	// 检查更新失败。
		thread.sendResult(-1, null);
    }
}
