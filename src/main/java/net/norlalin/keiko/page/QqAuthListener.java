/*
 * QQ button handler: clears any stored QQ authorization, ignoring errors, shows the loading
 * overlay, sets platform 3 and posts AuthorizeTask so authorization starts after the overlay is
 * added.
 */
package net.norlalin.keiko.page;

import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;

class QqAuthListener implements View.OnClickListener {

    private final ThirdPartyLoginPage page;

    QqAuthListener(ThirdPartyLoginPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        try {
            JShareInterface.removeAuthorize(QQ.Name, null);
        } catch (Exception ignored) {}

        page.showLoading();
        page.platform = 3;

        page.loadingView.post(page.authorizeTask);
    }
}
