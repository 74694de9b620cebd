/*
 * Handles the lastRewardBooks reply. Code 0 stores the items and either renders them now if the
 * page is visible or flags pendingReload. Other codes toast the server msg or a generic error.
 */
package net.norlalin.keiko.page;

import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONObject;

class RewardBooksCallback extends JsonResponseHandler{
	final LastRewardPage page;

	RewardBooksCallback(LastRewardPage page){
		this.page=page;
	}

	@Override
	public void onResponse(JSONObject msg){
		try{
			if(msg.getInt("code")==0) {
				page.rewardItems=msg.getJSONObject("data").getJSONArray("items");
				if(page.visibleState==1)page.populateBooks();
				else page.pendingReload=true;
		    }else if(msg.has("msg")){
		    	Toast.makeText(page.app.activity,msg.getString("msg"),Toast.LENGTH_SHORT).show();
		    	page.refreshLayout.setRefreshing(false);
		    }else showToast(R.id.error);
		}catch(Exception e){
			showToast(R.id.error);
		}
	}
	
	/**
	 * Every generic error toast also stops the page's refresh spinner.
	 */
	@Override
	public void showToast(int message){
		super.showToast(message);
		page.refreshLayout.setRefreshing(false);
	}

}
