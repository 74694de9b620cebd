/*
 * Runnable that advances the login page's countdown, reaching the page through the handler.
 */
package net.norlalin.keiko.page;

class CountdownUiUpdate implements Runnable {
	final LoginCountdownHandler handler;
	
	CountdownUiUpdate(LoginCountdownHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.page.tickCountdown();
	}
}
