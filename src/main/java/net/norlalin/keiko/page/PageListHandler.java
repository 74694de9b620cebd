package net.norlalin.keiko.page;

import java.util.ArrayList;
import net.norlalin.keiko.lib.EventSink;

/**
 * Handles layout events for the paged reader, keyed by the what code: 1 sets lineHeight, 3
 * delivers the content blocks and builds pages, 10 sets lineCount and 11 sets restorePage. Other
 * codes are ignored.
 */
class PageListHandler extends EventSink {
    final ArticlePage page;

    PageListHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // net.norlalin.keiko.lib.EventSink
    public void onEventWithData(int what, Object data) {
        if (what != 1) {
            if (what != 3) {
                switch (what) {
                    case 10:
                        // Integer.valueOf throws if the data's text is not a whole number.
                        this.page.lineCount = Integer.valueOf(data.toString());
                        return;
                    case 11:
                        this.page.restorePage = Integer.valueOf(data.toString());
                        return;
                    default:
                        return;
                }
            }
            this.page.contentBlocks = (ArrayList) data;
            // An empty block list restarts the loading animation and builds no pages.
            if (this.page.contentBlocks.size() == 0) {
                this.page.restartLoadingAnim();
                return;
            }
            this.page.currentPage = 1;
            // The seek bar runs from 0 to pageCount-1; for example, 5 blocks give pages 1 to 5 and
            // a seek maximum of 4.
            this.page.pageCount = Math.max(1, this.page.contentBlocks.size());
            this.page.progressSeek.setMax(this.page.pageCount - 1);
            this.page.buildPages();
            return;
        }
        this.page.lineHeight = Float.valueOf(data.toString());
    }
}
