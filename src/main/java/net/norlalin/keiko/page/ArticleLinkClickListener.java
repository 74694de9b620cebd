package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class ArticleLinkClickListener implements View.OnClickListener {
    final ArticleListPage host;

    ArticleLinkClickListener(ArticleListPage p) { host = p; }

    @Override
    public void onClick(View v) {
        // The view must carry both tag_id and tag_title. If either tag is missing, toString
        // throws.
        host.app.appUtils.handleLinkUri(
            "https://www.books.example/jump/article?id=" + v.getTag(R.id.tag_id).toString(),
            v.getTag(R.id.tag_title).toString()
        );
    }
}
