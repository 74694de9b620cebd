/*
 * Menu button handler: fills the popup from menuLabels and menuList with menuAction, then shows it
 * at the tapped view's top-right corner.
 */
package net.norlalin.keiko.page;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final SettingsSubPage page;

    MenuClickListener(SettingsSubPage parent) {
        page=parent;
    }
    // menu: open root, open home, open by path
    @Override
    public void onClick(View v) {
        page.app.stateHelper.showMenuWithSelected(page.menuLabels,page.menuList,page.menuAction);
        // Width is 150 dp in pixels, e.g. 300 px at density 2.
        page.app.stateHelper.showAtCorner(v,"tr",
                page.menuMargin,page.menuMargin,
                (int)(page.app.displayMetrics.density*150));
    }
}
