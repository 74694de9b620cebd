package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

class ArticleLinkClickListener implements View.OnClickListener {
    final ArticleListPage host;

    ArticleLinkClickListener(ArticleListPage p) { host = p; }

    @Override
    public void onClick(View v) {
        // The view must carry both data_id and data_name. If either tag is missing, toString
        // throws.
        host.app.webNavigator.handleLinkUri(
            "https://www.books.example/jump/article?id=" + v.getTag(R.id.data_id).toString(),
            v.getTag(R.id.data_name).toString()
        );
    }
}
