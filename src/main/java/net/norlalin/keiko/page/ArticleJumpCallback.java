/*
 * Turns a tapped item's id into an article jump link and opens it through webNavigator.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

/**
 * A tapped article cover opens the article, titled with its subject.
 */
class ArticleJumpCallback extends Callback {
    final ArticleListPage owner;

    ArticleJumpCallback(ArticleListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        // The data's string form must parse as an integer. The same id then looks up the title in
        // titles.
        int id = Integer.valueOf(data.toString());
        owner.app.webNavigator.handleLinkUri("https://www.books.example/jump/article?id=" + id, (String) owner.titles.get(id));
    }
}
