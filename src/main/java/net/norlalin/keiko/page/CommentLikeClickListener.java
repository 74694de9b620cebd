/*
 * Toggles a like on a comment counter view, using its tag as the state. A null tag means not
 * liked. Liking adds one to the count, switches to the green icon, sends commentLike and sets the
 * tag to "1". A second click reverses each step with commentUnlike and clears the tag.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

class CommentLikeClickListener implements View.OnClickListener {

    final BookDetailPage page;

    CommentLikeClickListener(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        TextView causer = (TextView) v;
        String counter;

        if (causer.getTag() == null) {
            // The text must parse as an integer, e.g. "12" becomes "13"; text that is not numeric
            // throws NumberFormatException.
            counter = "" + (Integer.valueOf(causer.getText().toString()) + 1);
            causer.setText(counter);
            causer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_gooded, 0, 0, 0);
            causer.setTextColor(ContextCompat.getColor(page.app.activity, R.color.textcolor_green));
            // The view id is sent as the comment id, e.g. id 55 gives {"id":55}. The display
            // changes before the request and is not rolled back here.
            page.commentApi.requestByName("commentLike", "{\"id\":" + v.getId() + "}", page.supportHandler);
            causer.setTag("1");
        } else {
            counter = "" + (Integer.valueOf(causer.getText().toString()) - 1);
            causer.setText(counter);
            causer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_good, 0, 0, 0);
            causer.setTextColor(ContextCompat.getColor(page.app.activity, R.color.textcolor_grey));
            page.commentApi.requestByName("commentUnlike", "{\"id\":" + v.getId() + "}", page.supportHandler);
            causer.setTag(null);
        }
    }
}
