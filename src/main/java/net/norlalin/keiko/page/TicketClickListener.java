/*
 * Opens tagStore's ticket dialog anchored to the clicked view. It passes settings.user.tickets, a
 * true flag and the page's ticketHandler.
 */
package net.norlalin.keiko.page;

import android.view.View;

/**
 * The ticket row: the ticket dialog.
 */
class TicketClickListener implements View.OnClickListener {
    final BookDetailPage page;

    TicketClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.app.tagStore.openWithTickets(v, page.app.settings.user.tickets, true, page.ticketHandler);
    }
}
