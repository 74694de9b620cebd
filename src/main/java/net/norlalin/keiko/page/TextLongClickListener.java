/*
 * A long press opens pageManager.show with the profile nick, the sign_memo string and the current
 * sign text.
 */
package net.norlalin.keiko.page;

import android.view.View;
import net.norlalin.keiko.R;

// Long press on the sign text opens the text menu
class TextLongClickListener implements View.OnLongClickListener {
    final UserProfilePage page;

    TextLongClickListener(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public boolean onLongClick(View view) {
        page.app.pageManager.show(view, page.nick, page.app.activity.getString(R.string.sign_memo),
            page.signText.getText().toString(), null);
        // Returning false leaves the long press unconsumed by this listener.
        return false;
    }
}
