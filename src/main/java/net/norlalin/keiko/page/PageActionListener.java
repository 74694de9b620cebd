/*
 * Click handler that calls confirmDebugInfo on its AboutPage and nothing more.
 */
package net.norlalin.keiko.page;

import android.view.View;

class PageActionListener implements View.OnClickListener {

    private final AboutPage host;

    PageActionListener(AboutPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.confirmDebugInfo();
    }
}
