/*
 * Rebuilds the page's cards when trackPageStart posts it.
 */
package net.norlalin.keiko.page;

class RewardReloadTask implements Runnable{
	final LastRewardPage page;
	
	RewardReloadTask(LastRewardPage page){
		this.page=page;
	}

	@Override
	public void run(){
		this.page.populateBooks();
	}

}
