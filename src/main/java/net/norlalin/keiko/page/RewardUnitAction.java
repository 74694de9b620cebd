package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class RewardUnitAction extends DefaultHandler {

    final BookDetailPage page;

    RewardUnitAction(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        // Unit and value are read from the shared reward dialog each time this runs.
        page.commentApi.requestByName("reward", "{\"bid\":" + page.bookId + ",\"unit\":" + page.app.searchHelper.mode + ",\"value\":" +
                page.app.searchHelper.amount + "}", page.ticketStatHandler);

        return false;
    }
}
