package net.norlalin.keiko.page;

import android.support.v4.widget.SwipeRefreshLayout;

class RewardRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
	final LastRewardPage page;
	
	RewardRefreshListener(LastRewardPage page){
		this.page=page;
	}

	@Override
	public void onRefresh(){
		// Pulling down re-sends the same request through reload.
		this.page.reload();
	}

}
