package net.norlalin.keiko.page;

	/**
	 * Draws the parked reply on its page, then sets pendingPageId to -1 to mark nothing pending.
	 */
	class ShowBooksRunnable implements Runnable {
		final RankPage owner;
		ShowBooksRunnable(RankPage self)	{ owner = self; }

		public void run() {
			owner.renderBooks(owner.pendingPageId, owner.pendingData);
			owner.pendingPageId = -1;
		}
	}
