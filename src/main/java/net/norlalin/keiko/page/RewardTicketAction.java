/*
 * isBusy sends a "reward" request for the book with unit 3 and value 1, handled by readerHandler,
 * and returns false. handle requests "ticket" with an empty body, handled by rankHandler, only
 * when param's text is "0".
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class RewardTicketAction extends DefaultHandler {

    final BookDetailPage page;

    RewardTicketAction(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        page.commentApi.requestByName("reward", "{\"bid\":" + page.bookId + ",\"unit\":3,\"value\":1}", page.readerHandler);
        return false;
    }

    @Override
    public void handle(Object param) {
        if (param.toString().equals("0")) {
            page.commentApi.requestByName("ticket", "{}", page.rankHandler);
        }
    }
}
