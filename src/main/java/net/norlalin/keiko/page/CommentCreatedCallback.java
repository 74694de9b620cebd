/*
 * Handles the server reply to a comment-create request for CommentFragment. On code 0 it closes
 * the input dialog, confirms with a toast and drops the saved draft for owner.bookId. It then
 * either reloads the list for a top-level comment, or builds a kRichText for the new reply and
 * appends it to a reply container under owner.rootLayout. A non-zero code with a msg shows that
 * msg and clears input. Any other outcome, including an exception while parsing, goes through the
 * overridden showToast, which runs clearInput before the base toast.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.Highlight;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.kRichText;

import org.json.JSONObject;

class CommentCreatedCallback extends JsonResponseHandler {
    final CommentFragment owner;

    CommentCreatedCallback(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        try {
            // Code 0 is the only success value. A response without "code" throws and ends in the
            // catch block.
            if (result.getInt("code") == 0) {
                owner.app.historyStore.dismissDialog();

                Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.info_saved), Toast.LENGTH_SHORT).show();

                // empty draft
                owner.app.settings.drafts.remove(owner.bookId);

                // Both ids at 0 mean a top-level comment. The list is reloaded through reload()
                // and nothing is rendered inline.
                if (owner.replyId == 0 && owner.commentId == 0) {
                    owner.reload();
                    return;
                }

                // render immediately
                String prefix = owner.app.settings.user.nickname;
                List<Highlight> highlights = new ArrayList<>();
                // The nickname highlight runs from 0 to prefix.length()-1 and is computed before
                // "：" is appended, so the colon stays uncolored; "Ann" gives 0 to 2.
                highlights.add(new Highlight(0, prefix.length() - 1, ContextCompat.getColor(owner.app.activity, R.color.orange)));
                prefix += "：";

                kRichText richText = new kRichText(owner.app.activity);
                richText.setBackgroundResource(R.drawable.bg_time_stamp);
                richText.setClickable(true);
                richText.setLongClickable(true);
                richText.setOnLongClickListener(owner.itemLongClickListener);
                // The view id is the new comment's id from data.id, so handlers that read
                // v.getId() on this item address the right comment.
                richText.setId(result.getJSONObject("data").getInt("id"));
                // The author name, the parent comment id and the user's uid are stored as tags
                // under fixed keys, for the click and long-click listeners attached here.
                richText.setTag(2131034380, owner.app.settings.user.nickname);
                richText.setTag(2131034390, owner.commentId);
                richText.setTag(2131034395, owner.app.settings.user.uid);
                richText.setOnClickListener(owner.nameClickListener);
                richText.setHighlights(highlights);
                richText.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                richText.setPadding(0, owner.tinySpacing, 0, owner.tinySpacing);
                richText.setMaxLines(5);

                // The content is "nickname：" followed by owner.subject, which was saved when the
                // request was built. Text size is 12 scaled by display density.
                richText.setContent(prefix + owner.subject, ContextCompat.getColor(owner.app.activity, R.color.grayDark), 12 * owner.app.displayMetrics.density, owner.app.displayMetrics.density);

                // With fewer than five children there is no reply container yet. A vertical
                // fill-white LinearLayout is appended, and the next line relies on it landing at
                // index 4.
                if (owner.rootLayout.getChildCount() < 5) {
                    LinearLayout newLayout = new LinearLayout(owner.app.activity);
                    newLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.setMargins(0, owner.tinySpacing, 0, owner.spacing);
                    newLayout.setLayoutParams(params);
                    newLayout.setPadding(owner.spacing, owner.spacing - owner.tinySpacing, owner.spacing, owner.spacing - owner.tinySpacing);
                    newLayout.setBackgroundColor(ContextCompat.getColor(owner.app.activity, R.color.fillWhite));
                    owner.rootLayout.addView(newLayout);
                }

                // owner.rootLayout is reassigned to the container at index 4, so later inline
                // renders add into it instead of the outer layout.
                owner.rootLayout = (LinearLayout) owner.rootLayout.getChildAt(4);
                owner.rootLayout.addView(richText);
            } else if (result.has("msg")) {
                Toast.makeText(owner.app.activity, result.getString("msg"), Toast.LENGTH_SHORT).show();
                owner.app.historyStore.clearInput();
            } else
                showToast(R.id.error_unknown);
        } catch (Exception e) {
            showToast(R.id.error_unknown);
        }
    }

    @Override
    public void showToast(int resId) {
        // clearInput runs before the base toast on every error path that reaches here, including
        // the catch block.
        owner.app.historyStore.clearInput();
        super.showToast(resId);
    }
}
