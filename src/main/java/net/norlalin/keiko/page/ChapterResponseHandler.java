/*
 * JSON reply handler that holds its ArticlePage in a final field; all reply handling is inherited
 * from JsonResponseHandler.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.JsonResponseHandler;

/**
 * Reply handler the reader holds for its offline caching; no reader request uses it.
 */
class ChapterResponseHandler extends JsonResponseHandler {
    final ArticlePage page;

    ChapterResponseHandler(ArticlePage page) {
        this.page = page;
    }
}
