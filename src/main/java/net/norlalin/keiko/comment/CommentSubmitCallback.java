/*
 * Handles the reply to a comment submission. On success it clears the input, drops the saved
 * draft, and builds a row for the new comment by hand in the layout the other listeners read back:
 * a role-icon column, a name-and-content column, a menu button and a divider. It then records the
 * avatar options and user cache entry under the new comment id, updates the pager, and posts a
 * scroll to the bottom. On failure the input's sending state is reset so the user can try again.
 */
package net.norlalin.keiko.comment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.norlalin.keiko.data.DisplayOptions;
import net.norlalin.keiko.data.Pair;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.kRichText;

import org.json.JSONObject;
import net.norlalin.keiko.R;

class CommentSubmitCallback extends JsonResponseHandler {
    final CommentList panel;
    CommentSubmitCallback(CommentList panel) {
        this.panel = panel;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Code 0 is success; any other code goes to a failure path, and each failure path
            // calls resetSending exactly once, either directly or through the showToast
            // override.
            if (json.getInt("code") == 0) {
                // 成功
                panel.app.historyStore.clearInput();
                Toast.makeText(panel.app.activity, panel.app.activity.getString(R.string.comment_success), Toast.LENGTH_SHORT).show();

                // The draft is keyed by firstReplyId, the same key handed to historyStore.show
                // when the input was opened.
                panel.app.settings.drafts.remove(panel.firstReplyId);

                // 添加最新评论

                // 评论ID
                int id = json.getJSONObject("data").getInt("id");

                // 登录用户头像url
                String uri = panel.app.settings.user.avatarUrl;

                // 定义评论项
                RelativeLayout v = new RelativeLayout(panel.app.activity);
                v.setPadding(0, panel.mediumSpacing, 0, 0);
                v.setBackgroundResource(R.drawable.setting_menu_bk);
                v.setClickable(true);
                // Rows share the panel's item click listener. The two tags hold the author's uid
                // and nickname, which the menu, report and reply listeners read back from the row.
                v.setOnClickListener(panel.itemClickListener);
                v.setId(id);
                v.setTag(2131034395, panel.app.settings.user.uid);
                v.setTag(2131034380, panel.app.settings.user.nickname);

                // 评论人身份
                LinearLayout roleBlock = new LinearLayout(panel.app.activity);
                roleBlock.setOrientation(LinearLayout.VERTICAL);
                roleBlock.setPadding(panel.mediumSpacing, panel.avatarSize, 0, 0);
                // The column is mediumSpacing + avatarSize + tinySpacing wide, and a top padding
                // of one avatar height places the role icons below that space.
                roleBlock.setLayoutParams(new RelativeLayout.LayoutParams(panel.mediumSpacing + panel.avatarSize + panel.tinySpacing, RelativeLayout.LayoutParams.WRAP_CONTENT));

                // 身份图标
                if (panel.app.settings.user.verifyType == 1 ) {
                    ImageView adminIcon = new ImageView(panel.app.activity);
                    LinearLayout.LayoutParams adminIconParams = new LinearLayout.LayoutParams(panel.avatarSize, panel.iconHeight);
                    adminIconParams.setMargins(0, panel.hairlineSpacing, 0, 0);
                    adminIcon.setLayoutParams(adminIconParams);
                    adminIcon.setImageResource(R.drawable.user_flag_1);
                    roleBlock.addView(adminIcon);
                } else if (panel.app.settings.user.verifyType == 2 ) {
                    ImageView adminIcon = new ImageView(panel.app.activity);
                    LinearLayout.LayoutParams adminIconParams = new LinearLayout.LayoutParams(panel.avatarSize, panel.iconHeight);
                    adminIconParams.setMargins(0, panel.hairlineSpacing, 0, 0);
                    adminIcon.setLayoutParams(adminIconParams);
                    adminIcon.setImageResource(R.drawable.user_flag_2);
                    roleBlock.addView(adminIcon);
                }
                // An author icon is added when the logged-in user equals selectedUserId, and
                // another when they equal replyUserId, so the column holds zero to three icons.
                if (panel.app.settings.user.uid == panel.selectedUserId) {
                    ImageView authorIcon = new ImageView(panel.app.activity);
                    LinearLayout.LayoutParams authorIconParams = new LinearLayout.LayoutParams(panel.avatarSize, panel.iconHeight);
                    authorIconParams.setMargins(0, panel.hairlineSpacing, 0, 0);
                    authorIcon.setLayoutParams(authorIconParams);
                    authorIcon.setImageResource(R.drawable.user_flag_author);
                    roleBlock.addView(authorIcon);
                }
                if (panel.app.settings.user.uid == panel.replyUserId) {
                    ImageView repTarget = new ImageView(panel.app.activity);
                    LinearLayout.LayoutParams repTargetParams = new LinearLayout.LayoutParams(panel.avatarSize, panel.iconHeight);
                    repTargetParams.setMargins(0, panel.hairlineSpacing, 0, 0);
                    repTarget.setLayoutParams(repTargetParams);
                    repTarget.setImageResource(R.drawable.user_flag_artist);
                    roleBlock.addView(repTarget);
                }

                // 添加到评论项
                v.addView(roleBlock);

                // 昵称和评论内容
                LinearLayout titleBlock = new LinearLayout(panel.app.activity);
                titleBlock.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams titleBlockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The left margin equals the role column's width, so the text starts right after
                // it.
                titleBlockParams.setMargins(panel.avatarSize + panel.tinySpacing + panel.mediumSpacing, 0, panel.mediumSpacing, 0);
                titleBlock.setLayoutParams(titleBlockParams);

                // 昵称
                TextView nickTextView = new TextView(panel.app.activity);
                nickTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nickTextView.getPaint().setFakeBoldText(true);
                nickTextView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.kblue_editor));
                nickTextView.setTextSize(13);
                nickTextView.setIncludeFontPadding(false);
                nickTextView.setText(panel.app.settings.user.nickname);

                // A nonzero pendingCount means the reply names a target user, and the first line
                // becomes nickname, reply word, target name. The write-comment listeners set it to
                // 0, which gives a plain nickname line.
                if (panel.pendingCount != 0) {
                    // 回复其他用户

                    LinearLayout nickLine = new LinearLayout(panel.app.activity);
                    nickLine.setOrientation(LinearLayout.HORIZONTAL);
                    nickLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // 昵称块
                    nickTextView.setMaxWidth(panel.maxNickWidth);
                    nickTextView.setEllipsize(TextUtils.TruncateAt.END);
                    nickTextView.setSingleLine();
                    nickTextView.setMaxLines(1);
                    nickLine.addView(nickTextView);

                    // 回复
                    TextView repTxtView = new TextView(panel.app.activity);
                    repTxtView.setLayoutParams(new LinearLayout.LayoutParams(panel.avatarSize + panel.smallSpacing, ViewGroup.LayoutParams.WRAP_CONTENT));
                    repTxtView.setGravity(Gravity.CENTER);
                    repTxtView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.textcolor_lightblack));
                    repTxtView.setTextSize(13);
                    repTxtView.setIncludeFontPadding(false);
                    repTxtView.setText(panel.app.activity.getString(R.string.reply));
                    nickLine.addView(repTxtView);

                    // 被回复昵称
                    TextView repNickView = new TextView(panel.app.activity);
                    repNickView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    repNickView.getPaint().setFakeBoldText(true);
                    // The target name uses the own-nickname colour when the target uid equals the
                    // user's own uid, and green otherwise.
                    if (panel.pendingCount == panel.app.settings.user.uid) {
                        // 回复的是自己
                        repNickView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.kblue_editor));
                    } else {
                        repNickView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.kgreen));
                    }
                    repNickView.setMaxWidth(panel.maxNickWidth);
                    repNickView.setEllipsize(TextUtils.TruncateAt.END);
                    repNickView.setSingleLine();
                    repNickView.setMaxLines(1);
                    repNickView.setTextSize(13);
                    repNickView.setIncludeFontPadding(false);
                    // draftContent holds the target's name, as CommentClickListener copies it from
                    // the tapped row's tag.
                    repNickView.setText(panel.draftContent);
                    nickLine.addView(repNickView);

                    // 添加到内容块
                    titleBlock.addView(nickLine);
                } else {
                    // 普通评论项
                    titleBlock.addView(nickTextView);
                }

                // 评论内容
                kRichText contentView = new kRichText(panel.app.activity);
                RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin is tinySpacing minus two hairlines, pulling the content nearer
                // the name line.
                contentViewParams.setMargins(0, panel.tinySpacing - panel.hairlineSpacing - panel.hairlineSpacing, 0, 0);
                contentView.setLayoutParams(contentViewParams);
                // The text size is 13 scaled by density, e.g. 39 px at density 3.
                contentView.setContent(panel.draftImage, ContextCompat.getColor(panel.app.activity, R.color.textcolor_lighterblack), (float)13 * panel.app.displayMetrics.density, panel.app.displayMetrics.density);
                titleBlock.addView(contentView);

                // 添加赞、时间
                LinearLayout timeBlock = new LinearLayout(panel.app.activity);
                timeBlock.setOrientation(LinearLayout.HORIZONTAL);
                // The time row and both its children are twice tinySpacing tall.
                LinearLayout.LayoutParams timeBlockParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panel.tinySpacing + panel.tinySpacing);
                timeBlockParams.setMargins(0, panel.smallSpacing, 0, panel.tinySpacing);
                timeBlock.setLayoutParams(timeBlockParams);

                // 时间
                TextView timeTextView = new TextView(panel.app.activity);
                LinearLayout.LayoutParams timeTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panel.tinySpacing + panel.tinySpacing);
                timeTextViewParams.weight = 1;
                timeTextView.setGravity(Gravity.CENTER_VERTICAL);
                timeTextView.setLayoutParams(timeTextViewParams);
                timeTextView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.textcolor_grey_b));
                timeTextView.setTextSize(12);
                timeTextView.setIncludeFontPadding(false);
                // A new comment always shows the just-now label instead of a server time.
                timeTextView.setText(panel.app.activity.getString(R.string.second_ago));
                timeBlock.addView(timeTextView);

                // 赞
                TextView likeTextView = new TextView(panel.app.activity);
                likeTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, panel.tinySpacing + panel.tinySpacing));
                likeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                likeTextView.setTextSize(12);
                // The count starts at "0" with no tag, which LikeClickListener reads as not yet
                // liked.
                likeTextView.setText("0");
                likeTextView.setPadding(0, 0, 0, 0);
                likeTextView.setCompoundDrawablePadding(panel.smallSpacing);
                likeTextView.setOnClickListener(panel.likeClickListener);
                likeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_good, 0, 0, 0);
                likeTextView.setTextColor(ContextCompat.getColor(panel.app.activity, R.color.textcolor_grey));
                // LikeClickListener sends this view's id as the comment id, so it must equal the
                // row id.
                likeTextView.setId(id);
                timeBlock.addView(likeTextView);

                // 添加赞、时间
                titleBlock.addView(timeBlock);

                // 将内容块添加到item
                v.addView(titleBlock);

                // 添加操作按钮
                ImageView menuBtn = new ImageView(panel.app.activity);
                // The button sits at the row's top right. CommentMenuClickListener treats the
                // button's parent as the row, so it must stay a direct child of v.
                RelativeLayout.LayoutParams menuBtnParams = new RelativeLayout.LayoutParams(panel.tinySpacing + panel.mediumSpacing + panel.tinySpacing + panel.hairlineSpacing, panel.tinySpacing + panel.mediumSpacing);
                menuBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
                menuBtn.setPadding(0, 0, panel.tinySpacing + panel.hairlineSpacing, 0);
                menuBtn.setLayoutParams(menuBtnParams);
                menuBtn.setImageResource(R.drawable.comment_more);
                menuBtn.setClickable(true);
                menuBtn.setOnClickListener(panel.moreClickListener);
                v.addView(menuBtn);

                // 底部分割线
                View bar = new View(panel.app.activity);
                // The divider is one density unit high, truncated to int: 2 px at density 2.625.
                RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) panel.app.displayMetrics.density);
                barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                bar.setLayoutParams(barParams);
                bar.setBackgroundResource(R.color.textcolor_lightlightgrey);
                v.addView(bar);

                // 记录评论ID对应的用户ID和头像地址，供打开用户页时使用
                Pair user;

                // 将登录用户信息添加到显示配置列表
                DisplayOptions opt = new DisplayOptions(panel.mediumSpacing, 0, panel.avatarSize, panel.avatarSize, uri, id);
                // The avatar options carry the new comment id as both id and parent, are cached in
                // memory, and use the own-avatar stub drawable.
                opt.parent = id;
                opt.cacheInMemory = true;
                opt.stubImageRes = R.drawable.avatar_bk_my;

                // 记录
                user = new Pair(panel.app.settings.user.uid, uri);
                // ReplyMenuCallback looks up userCache by comment id to open the author's profile
                // with this uid and avatar url.
                panel.userCache.put(id, user);

                // 显示评论项
                panel.items.add(opt);
                panel.listLayout.addView(v);

                panel.pager.refreshChildCount();
                panel.pager.scheduleInitialLayout();

                // If every page is already loaded, the end hint is shown. Otherwise the loading
                // hint is removed, and any exception from that removal is ignored.
                if (panel.reachedEnd) {
                    panel.showEndHint();
                } else {
                    // 移除加载提示
                    try {
                        panel.listLayout.removeView(panel.loadingHint);
                    } catch (Exception ignored) { }
                }

                // 滚动到列表底部
                panel.listLayout.post(new ScrollToBottomTask(this));

            } else if (json.has("msg")) {
                // 失败 显示服务器返回的错误信息
                Toast.makeText(panel.app.activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
                // This path skips showToast, so sending is reset here directly.
                panel.app.historyStore.resetSending();
            } else {
                showToast(2131034373);
            }
        } catch (Exception ex) {
            showToast(2131034373);
        }
    }

    /**
     * Every error toast from this handler also resets the input's sending state first.
     */
    @Override
    public void showToast(int resource_id) {
        panel.app.historyStore.resetSending();
        super.showToast(resource_id);
    }
}
