/*
 * On a successful reply it closes the input dialog, confirms with a toast and drops the book's
 * draft. It then appends a kRichText reading nickname + reply label + "@" + title + "：" + text to
 * owner.rootLayout. The nickname is orange; the target name is orange when owner.sourceId is the
 * user's own uid and sky blue otherwise. Error paths show the server msg or an unknown-error
 * toast, and each one clears input.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.Highlight;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.kRichText;

import org.json.JSONObject;

class ReplyCreatedCallback extends JsonResponseHandler {
    final CommentFragment owner;

    ReplyCreatedCallback(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        try {
            if (result.getInt("code") == 0) {
                owner.app.historyStore.dismissDialog();

                Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.info_saved), Toast.LENGTH_SHORT).show();

                // empty draft
                owner.app.settings.drafts.remove(owner.bookId);

                // render immediately
                String prefix = owner.app.settings.user.nickname;

                List<Highlight> highlights = new ArrayList<>();
                // The first highlight covers the nickname; "Ann" gives 0 to 2.
                highlights.add(new Highlight(0, prefix.length() - 1, ContextCompat.getColor(owner.app.activity, R.color.orange)));

                Highlight suffixHighlight = new Highlight();

                // A sourceId equal to the current uid means the target is the user, so it gets the
                // same color as the user's own name.
                if (owner.sourceId == owner.app.settings.user.uid)
                    suffixHighlight.setColor(ContextCompat.getColor(owner.app.activity, R.color.orange));
                else
                    suffixHighlight.setColor(ContextCompat.getColor(owner.app.activity, R.color.skyblue));

                // The start is set to two past the nickname length before the prefix grows; for
                // "Ann" it is 5.
                suffixHighlight.setStart(prefix.length() + 2);
                prefix += owner.app.activity.getString(R.string.label_reply) + "@" + owner.title;
                // The end is the last index of the grown prefix, taken before the colon is added,
                // so the colon stays uncolored.
                suffixHighlight.setEnd(prefix.length() - 1);
                highlights.add(suffixHighlight);
                prefix += "：";

                kRichText richText = new kRichText(owner.app.activity);
                richText.setBackgroundResource(R.drawable.bg_time_stamp);
                richText.setClickable(true);
                richText.setLongClickable(true);
                richText.setOnLongClickListener(owner.itemLongClickListener);
                // The server id becomes the view id, so likes and replies on this new item use it
                // as CommentSubjectClickListener does.
                richText.setId(result.getJSONObject("data").getInt("id"));
                // These tags match what CommentSubjectClickListener reads, so the new reply can itself
                // be replied to.
                richText.setTag(2131034380, owner.app.settings.user.nickname);
                richText.setTag(2131034395, owner.app.settings.user.uid);
                richText.setTag(2131034390, owner.commentId);
                richText.setOnClickListener(owner.nameClickListener);
                richText.setHighlights(highlights);
                richText.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                richText.setPadding(0, owner.tinySpacing, 0, owner.tinySpacing);
                richText.setMaxLines(5);

                richText.setContent(prefix + owner.subject, ContextCompat.getColor(owner.app.activity, R.color.grayDark), 12 * owner.app.displayMetrics.density, owner.app.displayMetrics.density);
                // Unlike the comment callback, this adds straight to owner.rootLayout without
                // creating a container.
                owner.rootLayout.addView(richText);

                // keep the "other replies" line as the last child
                View actionBar = owner.rootLayout.findViewById(R.id.otherReplies);

                // When no such row exists, the new reply simply stays last.
                if (actionBar != null) {
                    owner.rootLayout.removeView(actionBar);
                    owner.rootLayout.addView(actionBar);
                }
            } else if (result.has("msg")) {
                Toast.makeText(owner.app.activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                owner.app.historyStore.clearInput();
            } else
                showToast(R.id.error_unknown);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.id.error_unknown);
        }
    }

    @Override
    public void showToast(int resId) {
        // clearInput runs before the base toast on every error path that reaches here.
        owner.app.historyStore.clearInput();
        super.showToast(resId);
    }
}
