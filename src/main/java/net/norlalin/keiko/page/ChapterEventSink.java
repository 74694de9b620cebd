/*
 * EventSink subclass bound to one ArticlePage through a final field; it overrides nothing from its
 * base.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.EventSink;

/**
 * Event sink the reader holds for its offline caching; no reader code sends it events.
 */
class ChapterEventSink extends EventSink {
    final ArticlePage page;

    ChapterEventSink(ArticlePage page) {
        this.page = page;
    }
}
