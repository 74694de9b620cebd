package net.norlalin.keiko.page;

class CountdownUiUpdate implements Runnable {
	final CountdownHandler3 handler;
	
	CountdownUiUpdate(CountdownHandler3 handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// This runs on the UI thread, so tickCountdown can update views.
		handler.page.tickCountdown();
	}
}
