/*
 * Click handler on comment and reply text in CommentFragment. A truncated text is expanded.
 * Otherwise the handler copies the tapped reply's identity into the fragment's reply fields and
 * opens the reply popup through historyStore.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.kRichText;

class CommentSubjectClickListener implements View.OnClickListener {
    final CommentFragment owner;

    CommentSubjectClickListener(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The cast requires every view that carries this listener to be a kRichText.
        kRichText subjectView = ((kRichText) v);

        // The first tap on a truncated comment only resets its line limit to 0 and redraws; the
        // reply popup opens only when nothing is cut off.
        if (subjectView.isTruncated()) {
            subjectView.setMaxLines(0);
            subjectView.invalidate();
            return;
        }

        // The view id is the reply id. Every tag below must be set and non-null, and the id and
        // source tags must hold integers. ReplyCreatedCallback and CommentCreatedCallback set them
        // this way for new items.
        owner.replyId = v.getId();
        owner.commentId = Integer.valueOf(v.getTag(2131034390).toString());
        // The parent must be a LinearLayout. It is kept so the created-reply callback appends the
        // new reply there.
        owner.rootLayout = (LinearLayout) v.getParent();
        owner.title = v.getTag(2131034380).toString();
        owner.sourceId = Integer.valueOf(v.getTag(2131034395).toString());
        owner.subject = subjectView.getText();
        // The popup title is the localized reply label, a full-width colon, then the comment
        // title; the fragment's bookId is passed along with it.
        owner.app.historyStore.show(v, owner.app.activity.getString(R.string.label_reply) + "：" + owner.title, owner.subject, owner.cancelCallback, owner.bookId);
    }
}
