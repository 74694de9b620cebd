package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;

/**
 * Handles a locally delivered chapter text (code 1). It first requests chapter info and prefetches
 * the next chapter, then stores the text in chapterPath and renders it in reader mode. In
 * landscape before layout is ready it marks the page blocked instead, like ContentResponseHandler.
 */
class TextMessageHandler extends EventSink {
    final ArticlePage page;

    TextMessageHandler(ArticlePage page) {
        this.page = page;
    }

    @Override // net.norlalin.keiko.lib.EventSink
    public void onEventWithData(int what, Object data) {
        if (what == 1) {
            this.page.requestChapterInfo();
            this.page.prefetchNextChapter();
            try {
                // A null data value throws here; the empty catch then leaves chapterPath
                // unchanged.
                this.page.chapterPath = data.toString();
                if (this.page.chapterPath.length() == 0) {
                    this.page.chapterPath = ":)";
                }
                if (this.page.app.settings.style.landscape && !this.page.isLayoutPending) {
                    this.page.isBlocked = true;
                    return;
                }
                // Only this local path sets isOffline before rendering.
                this.page.isOffline = true;
                this.page.applyReaderMode();
            } catch (Exception e) {
            }
        }
    }
}
