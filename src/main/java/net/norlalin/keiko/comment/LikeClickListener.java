/*
 * Toggles a comment's like on tap, using the view's tag as the state. A null tag means not yet
 * liked: the count goes up, the icon and colour switch, and commentLike is sent. A non-null tag
 * reverses all of that and sends commentUnlike. The view id must be the comment id.
 */
package net.norlalin.keiko.comment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import net.norlalin.keiko.R;

class LikeClickListener implements View.OnClickListener {
    final CommentList panel;
    LikeClickListener(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        TextView likeView = (TextView) v;
        if (likeView.getTag() == null) {
            // 未点赞
            likeView.setText("" + (Integer.valueOf(likeView.getText().toString()) + 1));
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_gooded, 0, 0, 0);
            likeView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.textcolor_green));
            // 服务器通知
            panel.api.requestByName("commentLike", "{\"id\":" + v.getId() + "}", panel.replyCallback);
            likeView.setTag("1");
        } else {
            // 已点赞
            likeView.setText("" + (Integer.valueOf(likeView.getText().toString()) - 1));
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_good, 0, 0, 0);
            likeView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.textcolor_grey));
            // 服务器通知
            panel.api.requestByName("commentUnlike", "{\"id\":" + v.getId() + "}", panel.replyCallback);
            likeView.setTag(null);
        }
    }
}
