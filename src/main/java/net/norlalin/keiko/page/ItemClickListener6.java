package net.norlalin.keiko.page;

import android.view.View;
import android.widget.RelativeLayout;

// Following / follower item click
class ItemClickListener6 implements View.OnClickListener {
    final UserProfilePage page;

    ItemClickListener6(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when openPage returns false. The row must be a RelativeLayout; its tag
        // 2131034387 must parse as an Integer, and its first child needs tag 2131034381.
        if (page.main.openPage(UserProfilePage.class)) {
            ((UserProfilePage)page.main.currentPage).bindUser(
                Integer.valueOf(view.getTag(2131034387).toString()),
                ((RelativeLayout)view).getChildAt(0).getTag(2131034381).toString()
            );
        }
    }
}
