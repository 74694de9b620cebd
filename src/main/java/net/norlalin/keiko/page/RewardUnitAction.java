package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.DefaultHandler;

class RewardUnitAction extends DefaultHandler {

    final BookDetailPage page;

    RewardUnitAction(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public boolean isBusy() {
        // Unit and value are read from the app's shared reward info each time this runs.
        page.api.request("reward", "{\"bid\":" + page.bookId + ",\"unit\":" + page.app.rewardInfo.unit + ",\"value\":" +
                page.app.rewardInfo.value + "}", page.rewardUnitCallback);

        return false;
    }
}
