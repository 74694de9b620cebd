/*
 * Routes a ranking list reply to the tab whose index is stored in this handler's tag. Code 0
 * renders the books at once when visibleState is 1; otherwise it stores them on the page for
 * later. Other codes and parse failures show a toast.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

	class BookListResponse extends JsonResponseHandler {
		final RankPage owner;
		BookListResponse(RankPage self)	{ owner = self; }
		@Override
		public void onResponse(JSONObject response) {
			try {
				int		resultId = Integer.valueOf(getTag().toString());
				// show data
				if (response.getInt("code") == 0) {
					if (owner.visibleState == 1)		owner.renderBooks(resultId, response.getJSONArray("data"));
					else { 
						// Only one reply is kept, so a newer one that arrives while hidden
						// overwrites an older one.
						owner.pendingPageId = resultId; 
						owner.pendingData = response.getJSONArray("data");
					}
				}
				// error
				else {
					if (response.has("msg"))	Toast.makeText(owner.app.activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
					else						showToast(2131034373);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				showToast(2131034373);
			}
		}
		@Override
		public void showToast(int resId) {
			// Stops the tagged tab's refresh spinner before the toast is shown.
			owner.refreshLayouts[Integer.valueOf(getTag().toString())].setRefreshing(false);
			super.showToast(resId);
		}
	}
