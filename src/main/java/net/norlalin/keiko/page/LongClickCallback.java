/*
 * Vibrates 50 ms, then long-clicks the topContainer view tagged with the result's integer value as
 * a string; the result must be an Integer.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.Callback;

class LongClickCallback extends Callback {

    private final HomePageView page;

    LongClickCallback(HomePageView page) {
        this.page = page;
    }

    @Override
    public void onResult(Object result) {
        page.vibrator.vibrate(50);
        page.topContainer.findViewWithTag("" + (int) result)
                .performLongClick();
    }
}
