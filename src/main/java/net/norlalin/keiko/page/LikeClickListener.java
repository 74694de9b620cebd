/*
 * Toggles a like on a comment's like-count TextView. A null tag means not yet liked: the count in
 * the text goes up by one, the icon and color switch to liked, commentLike is sent with the view
 * id, and the tag becomes "1". A non-null tag reverses all of that and sends commentUnlike. The
 * view changes before the request is sent, and this class does not undo it afterwards.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import net.norlalin.keiko.R;

class LikeClickListener implements View.OnClickListener {

    final CommentFragment owner;

    LikeClickListener(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;

        if (textView.getTag() == null) {
            String likeCountStr = textView.getText().toString();
            // The text must be a plain integer; "7" becomes 8 on a like.
            Integer likeCount = Integer.valueOf(likeCountStr);
            likeCount++;
            textView.setText(likeCount + "");
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_checked, 0, 0, 0);
            textView.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.skyblue));
            // The view id is sent as the comment id in {"id":...}; replies go to
            // owner.actionCallback.
            owner.api.requestByName("commentLike", "{\"id\":" + v.getId() + "}", owner.actionCallback);
            textView.setTag("1");

            return;
        }

        String likeCountStr = textView.getText().toString();
        Integer likeCount = Integer.valueOf(likeCountStr);
        likeCount--;
        textView.setText(likeCount + "");
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
        textView.setTextColor(ContextCompat.getColor(owner.app.activity, R.color.grayMedium));
        owner.api.requestByName("commentUnlike", "{\"id\":" + v.getId() + "}", owner.actionCallback);
        textView.setTag(null);
    }
}
