package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// Book selection
class OptionClickListener2 implements View.OnClickListener {
    final UserProfilePage page;

    OptionClickListener2(UserProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id becomes the first argument and its second child's text the second.
        // Tags 2131034381, 2131034380 and 2131034379 must all be set, or toString() throws.
        if (page.main.openPage(BookDetailPage.class)) {
            LinearLayout optionLayout = (LinearLayout)view;
            ((BookDetailPage)page.main.currentPage).setBookInfo(
                view.getId(),
                ((TextView)optionLayout.getChildAt(1)).getText().toString(),
                view.getTag(2131034381).toString(),
                view.getTag(2131034380).toString(),
                view.getTag(2131034379).toString()
            );
        }
    }
}
