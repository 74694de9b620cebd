package net.norlalin.keiko.page;

import java.util.ArrayList;
import net.norlalin.keiko.lib.EventSink;

/**
 * Scroll-mode counterpart of PageListHandler. It handles only code 1, which sets lineHeight, and
 * code 3, which builds scroll content from the delivered blocks or restarts the loading animation
 * when the list is empty.
 */
class PageListLoadHandler extends EventSink {
    final ArticlePage page;

    PageListLoadHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // net.norlalin.keiko.lib.EventSink
    public void onEventWithData(int what, Object data) {
        if (what != 1) {
            if (what == 3) {
                this.page.contentBlocks = (ArrayList) data;
                if (this.page.contentBlocks.size() == 0) {
                    this.page.restartLoadingAnim();
                    return;
                } else {
                    this.page.buildScrollContent();
                    return;
                }
            }
            return;
        }
        this.page.lineHeight = Float.valueOf(data.toString());
    }
}
