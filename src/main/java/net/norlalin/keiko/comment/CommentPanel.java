/*
 * Builds and runs a dialog for typing a comment or a reply, with a paged emoji keyboard, an
 * anonymous-send toggle and a guard against sending twice. onCreated finds the views, builds the
 * animators and attaches helper listeners once, and most helpers keep this panel as owner and read
 * its package-private fields. It then calls createEmojiPages, which fills the ViewPager and its
 * page dots. Each show overload resets the field, restores a draft and opens the dialog, and
 * PanelShowListener then opens either the keyboard or, after setPendingFocus, the emoji panel.
 * sendComment passes the trimmed text and the anonymous flag to the caller's DefaultHandler and
 * locks input until resetSending, and each dismissal passes the leftover text to accepts.
 */
package net.norlalin.keiko.comment;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.data.EmojiMaps;
import net.norlalin.keiko.data.NamedFlag;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.PressDimListener;
import net.norlalin.keiko.lib.kCommentCircle;
import net.norlalin.keiko.page.ThirdPartyLoginPage;

public class CommentPanel extends BaseDialog {
    /**
     * Hint for the empty input field; every show call replaces it.
     */
    String hintText;
    EditText inputField;
    RelativeLayout sendArea;
    ImageView sendIcon, arrowIcon;
    ImageView anonymousIcon, anonymousBadge;
    /**
     * Start X offsets in pixels for the two slide-in animators, derived from density in onCreated.
     */
    float arrowOffset, sendOffset;
    View anonymousHolder;
    private View anonymousView;
    TextView tipText;
    private TextView replyToText;
    private RelativeLayout closeArea, replyBar;
    ValueAnimator arrowAnimator, sendAnimator;
    View divider, progressView;
    /**
     * Prebuilt emoji pages shared with EmojiPagerAdapter; their count is the pager's page count.
     */
    LinearLayout[] emojiPages;
    private final char emojiSeparator = ']';
    LinearLayout emojiContainer, dotContainer;
    /**
     * Number of emoji pages, which is also the number of dots in dotContainer; DotPageListener
     * loops up to it.
     */
    int pageCount;
    private int rowHeight, dotSize, spacing;
    private DefaultHandler callback;
    kCommentCircle progressCircle;
    private ImageView openEmojiButton, closeEmojiButton;
    private TranslateAnimation slideInAnimation;

    /**
     * tipOutAnimation and tipInAnimation form a chain: when tipOut ends, its listener swaps the
     * tip text and starts tipIn, and the end of tipIn clears animating.
     */
    Animation panelInAnimation, panelOutAnimation,
            tipInAnimation, tipResetAnimation, tipOutAnimation;
    private TextWatcher textWatcher = new EditorTextWatcher(this);

    private View.OnClickListener emojiClickListener = new EmojiClickListener(this);

    private View.OnClickListener backspaceListener = new BackspaceClickListener(this);

    Runnable showPanelTask = new HideHintRunnable(this);

    /**
     * Set back to false by both show overloads and when tipInAnimation ends; onDismissed also
     * clears it before its simulated tap on sendArea.
     */
    boolean animating = false;
    ArgbEvaluator colorEvaluator;
    /**
     * Set by setPendingFocus before showing so that PanelShowListener opens the emoji panel
     * instead of the keyboard; hideEmojiPanel and ShowPanelRunnable clear it.
     */
    boolean pendingFocus = false;
    /**
     * anonymous is sent with each comment and picks the tip text; showAnonymous records whether
     * the current show call offers the anonymous option.
     */
    boolean anonymous = false, showAnonymous = false;

    private PagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(this);

    public CommentPanel() {
        super(R.layout.comment_panel, "dComment");
    }

    @Override
    public void onCreated(){
        // A tap on the panel's root closes the dialog only when the cancel checks in
        // DismissClickListener pass.
        contentView.findViewById(R.id.comment_panel).setOnClickListener(new DismissClickListener(this));

        inputField = (EditText) contentView.findViewById(R.id.comment_input);
        inputField.addTextChangedListener(textWatcher);
        inputField.setOnClickListener(new ShowKeyboardClickListener(this));

        replyBar     = (RelativeLayout) contentView.findViewById(R.id.comment_reply_bar);
        replyToText  = (TextView) contentView.findViewById(R.id.reply_to);
        anonymousView = contentView.findViewById(R.id.reply_anonymous_panel);
        closeArea     = (RelativeLayout) contentView.findViewById(R.id.send_comment_bar);
        anonymousIcon = (ImageView) contentView.findViewById(R.id.close_icon);
        anonymousBadge = (ImageView) contentView.findViewById(R.id.reply_target);
        tipText        = (TextView) contentView.findViewById(R.id.close_text);
        progressView   = contentView.findViewById(R.id.send_loading);
        closeArea.setOnClickListener(new CallbackClickListener(this));

        // Example: at density 2 this is -180 px, and the badge's X animates from -180 to 0 over
        // 180 ms with deceleration; ofFloat gets a null target, so setTarget supplies it.
        sendOffset = - (app.displayMetrics.density* 90);
        sendAnimator = ObjectAnimator.ofFloat(null, "X", sendOffset, 0f);
        sendAnimator.setDuration(180);
        sendAnimator.setEvaluator(new FloatEvaluator());
        sendAnimator.setInterpolator(new DecelerateInterpolator());
        sendAnimator.setTarget(anonymousBadge);
        sendAnimator.addListener(new LeftToggleAnimatorListener(this));

        sendArea       = (RelativeLayout) contentView.findViewById(R.id.send_anonymous_bar);
        sendIcon       = (ImageView) contentView.findViewById(R.id.send_icon);
        arrowIcon      = (ImageView) contentView.findViewById(R.id.send_anonymous_arrow);
        anonymousHolder = contentView.findViewById(R.id.send_anonymous);
        sendArea.setOnClickListener(new ToggleClickListener(this));


        // The arrow slides a shorter way, -32dp, which is -96 px at density 3, over 150 ms.
        arrowOffset = - (app.displayMetrics.density* 32.0f);
        arrowAnimator = ObjectAnimator.ofFloat(null, "X", arrowOffset, 0f);
        arrowAnimator.setDuration(150);
        arrowAnimator.setEvaluator(new FloatEvaluator());
        arrowAnimator.setInterpolator(new DecelerateInterpolator());
        arrowAnimator.setTarget(arrowIcon);
        arrowAnimator.addListener(new RightToggleAnimatorListener(this));

        openEmojiButton = (ImageView) contentView.findViewById(R.id.comment_open_emoji);
        openEmojiButton.setOnClickListener(new FocusClickListener(this));
        divider = contentView.findViewById(R.id.comment_message_divider);

        progressCircle = (kCommentCircle) contentView.findViewById(R.id.comment_progress_circle);
        closeEmojiButton = (ImageView) contentView.findViewById(R.id.comment_close_emoji);
        closeEmojiButton.setOnTouchListener(new PressDimListener());
        closeEmojiButton.setOnClickListener(new ActionClickListener(this));
        emojiContainer = (LinearLayout) contentView.findViewById(R.id.emoji_header);
        emojiPager = (ViewPager) contentView.findViewById(R.id.emoji_pager);
        dotContainer = (LinearLayout) contentView.findViewById(R.id.emoji_dots);
        inputField.setOnEditorActionListener(new ImeActionListener(this));

        panelInAnimation = AnimationUtils.loadAnimation(app.activity, R.anim.panel_in);
        panelOutAnimation = AnimationUtils.loadAnimation(app.activity, R.anim.panel_out);
        tipInAnimation = AnimationUtils.loadAnimation(app.activity, R.anim.tip_in);
        tipInAnimation.setDuration(200);
        tipInAnimation.setAnimationListener(new ResetFlagAnimationListener(this));
        // A second tip_in copy, kept at its resource duration and without the flag-reset listener.
        tipResetAnimation = AnimationUtils.loadAnimation(app.activity, R.anim.tip_in);
        tipOutAnimation = AnimationUtils.loadAnimation(app.activity, R.anim.panel_out);
        tipOutAnimation.setDuration(230);
        tipOutAnimation.setAnimationListener(new TipTextAnimationListener(this));

        colorEvaluator = new ArgbEvaluator();
        // Moves the emoji area up from 165dp below its place to its own position in 150 ms;
        // showEmojiPanel plays it on the container's parent.
        slideInAnimation = new TranslateAnimation(0,0, 165* app.displayMetrics.density,0);
        slideInAnimation.setDuration(150);
        // Pixel sizes for the emoji grid; density 3 gives 180 px rows, 15 px dots and 30 px
        // spacing. createEmojiPages reads them, so they must be set first.
        rowHeight = (int) (60* app.displayMetrics.density);
        dotSize = (int) (5* app.displayMetrics.density);
        spacing = (int) (10* app.displayMetrics.density);
        dialog.setOnShowListener(new PanelShowListener(this));
        // Called last because it needs dotContainer, emojiPager and the pixel sizes above.
        createEmojiPages();
    }

    private void createEmojiPages(){
        // Each drawable id is also the view id of its emoji icon, which lets EmojiClickListener
        // turn a tapped view into a name through EmojiMaps.idToName.
        int[] emojiList = {
                R.drawable.face_0,
                R.drawable.face_1,
                R.drawable.face_2,
                R.drawable.face_3,
                R.drawable.face_4,
                R.drawable.face_5,
                R.drawable.face_6,
                R.drawable.face_7,
                R.drawable.face_8,
                R.drawable.face_9,
                R.drawable.face_10,
                R.drawable.face_11,
                R.drawable.face_12,
                R.drawable.face_13,
                R.drawable.face_14,
                R.drawable.face_15,
                R.drawable.face_17,
                R.drawable.face_18,
                R.drawable.face_19,
                R.drawable.face_20,
                R.drawable.face_21,
                R.drawable.face_22,
                R.drawable.face_23,
                R.drawable.face_24,
                R.drawable.face_25,
                R.drawable.face_26,
                R.drawable.face_27,
                R.drawable.face_28,
                R.drawable.face_29,
                R.drawable.face_30,
                R.drawable.face_31,
                R.drawable.face_32
        };

        int emote = 0,
                emojiLength = emojiList.length;
        ImageView icon;
        LinearLayout.LayoutParams params;
        View dot;
        View spacer;
        // ten emoji slots per page: five on the top row, four plus backspace on the bottom row
        pageCount = (int) Math.ceil((float)emojiLength / 10);
        emojiPages = new LinearLayout[pageCount];
        LinearLayout linearTop, linearBottom;
        for(int page = 0; page < pageCount; page++) {
            // Each page is a vertical pair of rows; the page's top padding puts spacing above the
            // top row, and the bottom row gets the same spacing as padding plus that much extra
            // height.
            emojiPages[page] = new LinearLayout(app.activity);
            emojiPages[page].setPadding(0, spacing, 0, 0);
            emojiPages[page].setOrientation(LinearLayout.VERTICAL);

            linearTop = new LinearLayout(app.activity);
            linearTop.setOrientation(LinearLayout.HORIZONTAL);
            linearBottom = new LinearLayout(app.activity);
            linearBottom.setOrientation(LinearLayout.HORIZONTAL);
            linearTop.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight));
            linearBottom.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight + spacing));
            linearBottom.setPadding(0, spacing, 0, 0);
            emojiPages[page].addView(linearTop);
            emojiPages[page].addView(linearBottom);
            // Top row: five slots, each an emoji icon while ids remain and an empty spacer after
            // that, so icons keep equal widths on the last page.
            for (int j = 0; j < 5; j++) {
                if(emote < emojiLength) {
                    icon = new ImageView(app.activity);
                    icon.setId(emojiList[emote]);
                    icon.setOnClickListener(emojiClickListener);
                    // -1 is MATCH_PARENT, and weight 1 splits the row width evenly among its five
                    // children.
                    params = new LinearLayout.LayoutParams(-1, rowHeight);
                    params.weight = 1;
                    icon.setLayoutParams(params);
                    icon.setImageResource(emojiList[emote]);
                    emote++;
                    linearTop.addView(icon);
                }
                else{
                    spacer = new View(app.activity);
                    params = new LinearLayout.LayoutParams(-1, rowHeight);
                    params.weight = 1;
                    spacer.setLayoutParams(params);
                    linearTop.addView(spacer);
                }
            }
            for (int j = 0; j < 5; j++) {
                // The fifth bottom slot holds the backspace key on every page, even when no emoji
                // remain.
                if(j == 4){
                    icon = new ImageView(app.activity);
                    icon.setId(R.id.comment_backspace);
                    icon.setOnClickListener(backspaceListener);
                    params = new LinearLayout.LayoutParams(-1, rowHeight);
                    params.weight = 1;
                    icon.setLayoutParams(params);
                    icon.setImageResource(R.drawable.face_remove);
                    linearBottom.addView(icon);
                }
                else if(emote < emojiLength) {
                    icon = new ImageView(app.activity);
                    icon.setId(emojiList[emote]);
                    icon.setOnClickListener(emojiClickListener);
                    params = new LinearLayout.LayoutParams(-1, rowHeight);
                    params.weight = 1;
                    icon.setLayoutParams(params);
                    icon.setImageResource(emojiList[emote]);
                    emote++;
                    linearBottom.addView(icon);
                }
                else{
                    spacer = new View(app.activity);
                    params = new LinearLayout.LayoutParams(-1, rowHeight);
                    params.weight = 1;
                    spacer.setLayoutParams(params);
                    linearBottom.addView(spacer);
                }
            }
            // One dot per page, with only the first lit; DotPageListener relights them by index,
            // so dot order must match page order.
            dot = new View(app.activity);
            params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(spacing,spacing,spacing,spacing);
            dot.setLayoutParams(params);
            if(page == 0) dot.setBackgroundResource(R.drawable.dot_on);
            else dot.setBackgroundResource(R.drawable.dot_off);
            dotContainer.addView(dot);
        }
        emojiPager.setAdapter(emojiPagerAdapter);
        emojiPager.addOnPageChangeListener(new DotPageListener(this));
    }

    // drops the trailing "[name" part when it names a known emoji
    void removeLastTag(String input){
        String[] parts;

        // Example: "hi[wink" splits into "hi" and "wink", and if "wink" is a known name the field
        // becomes "hi". Text without "[" gives a single part and is left unchanged.
        parts = input.split("\\[");
        if(parts.length < 2) return;
        if(!EmojiMaps.nameToId.containsKey(parts[parts.length-1]))
            return;
        input = "";
        // Rejoins every part except the last, putting "[" back only between parts, so "a", "b",
        // "x" becomes "a[b".
        for(int i = 0, m = parts.length - 1; i < m; ){
            input += parts[i];
            i++;
            if( i != m )
                input += "[";
        }
        // setText resets the caret, so the caret is moved to the end of the shortened text.
        inputField.setText(input);
        inputField.setSelection(input.length());
    }

    final void showEmojiPanel(){
        // Returning early when the panel is already visible stops repeat calls from replaying the
        // slide and hiding the keyboard again.
        if(emojiContainer.getVisibility() == View.VISIBLE)
            return;
        app.inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);// hide keyboard

        // The two emoji buttons swap visibility so only one shows at a time; hideEmojiPanel swaps
        // them back.
        closeEmojiButton.setVisibility(View.GONE);
        openEmojiButton.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.VISIBLE);

        LinearLayout control = (LinearLayout) emojiContainer.getParent();
        control.startAnimation(slideInAnimation);
    }

    final void hideEmojiPanel(){
        // Clearing pendingFocus means the next show opens the keyboard unless setPendingFocus is
        // called again.
        pendingFocus = false;
        closeEmojiButton.setVisibility(View.VISIBLE);
        openEmojiButton.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
    }

    public void setPendingFocus(){
        pendingFocus = true;
    }

    /**
     * Assigned in onCreated; createEmojiPages then attaches the adapter and the dot listener to
     * it.
     */
    private ViewPager emojiPager;
    /**
     * Opens the panel for a new comment. When uid is 0 the user gets a login-required toast and
     * the third-party login page, and the dialog is not shown. A draftId of -1 skips draft
     * restore, and allowAnonymous shows or hides the anonymous option.
     */
    public void show(View anchorView, String hint, DefaultHandler callback, int draftId, boolean allowAnonymous) {
        if(!this.shown)
            show2();

        if(app.settings.user.uid == 0) {
            Toast.makeText(app.activity, app.activity.getString(R.string.login_required), Toast.LENGTH_SHORT).show();
            app.navigateTo(ThirdPartyLoginPage.class);
            return;
        }
        showAnonymous = allowAnonymous;
        if(!showAnonymous)
            anonymousView.setVisibility(View.GONE);
        else anonymousView.setVisibility(View.VISIBLE);
        replyBar.setVisibility(View.GONE);
        hintText = hint;
        inputField.setHint(hintText);
        inputField.setText("");
        inputField.setEnabled(true);
        // Visible while the field is empty, so sendComment does nothing; EditorTextWatcher hides it
        // once text is typed, and resetSending after a send.
        progressView.setVisibility(View.VISIBLE);
        this.callback = callback;
        animating = false;
        restoreDraft(draftId);
        // Adjust-resize shrinks the window above the soft keyboard so the input row stays visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        trackPageStart();
    }

    /**
     * Reply variant: shows the reply bar with toUsername and always hides the anonymous option;
     * the rest of the reset matches the other show overload.
     */
    public void show(View anchorView, String hint, String toUsername, DefaultHandler callback, int draftId) {
        if(!this.shown)
            show2();

        if(app.settings.user.uid == 0) {
            Toast.makeText(app.activity, app.activity.getString(R.string.login_required), Toast.LENGTH_SHORT).show();
            app.navigateTo(ThirdPartyLoginPage.class);
            return;
        }
        showAnonymous = false;
        if(!showAnonymous)
            anonymousView.setVisibility(View.GONE);
        else anonymousView.setVisibility(View.VISIBLE);
        replyBar.setVisibility(View.VISIBLE);
        replyToText.setText(toUsername);
        hintText = hint;
        inputField.setHint(hintText);
        inputField.setText("");
        inputField.setEnabled(true);
        progressView.setVisibility(View.VISIBLE);
        this.callback = callback;
        animating = false;
        restoreDraft(draftId);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        trackPageStart();
    }

    /**
     * Puts the stored draft for id in the field with the caret at the end. An id of -1 or a
     * missing entry leaves the field as it is, and a value that fails the String cast is caught,
     * which also leaves the field unchanged.
     */
    public void restoreDraft(int id){
        if(!this.shown)
            show2();

        if(id == -1) return;
        Object draft = app.settings.drafts.get(id, null);
        if(draft != null)
            try {
                inputField.setText(((String) app.settings.drafts.get(id)).toString());
                inputField.setSelection(inputField.getText().length());
            }
            catch (Exception ex){}
    }

    /**
     * progressView serves as the busy flag, so nothing is sent while it is visible, and a field
     * holding only whitespace sends nothing either. On a send the field is disabled and a
     * NamedFlag with the trimmed text and the anonymous flag goes to the callback. Only
     * resetSending or a new show call unlocks the field again.
     */
    final void sendComment(){
        if(progressView.getVisibility() == View.VISIBLE)
            return;

        String input = inputField.getText().toString().trim();
        if (input.length() > 0) {
            progressView.setVisibility(View.VISIBLE);
            inputField.setEnabled(false);
            callback.handle(new NamedFlag(inputField.getText().toString().trim(), anonymous));
        }
    }

    /**
     * Undoes the lock set by sendComment: enables the field again and hides progressView so the
     * next send goes through.
     */
    public void resetSending(){
        if(!this.shown)
            show2();
        inputField.setEnabled(true);
        progressView.setVisibility(View.GONE);
    }

    public void clearInput(){
        dismissDialog();
        inputField.setText("");
    }

    /**
     * Runs on every dismissal. It closes the emoji panel, which also clears pendingFocus. When
     * anonymous is on, it clears animating and then runs sendArea's click listener. Last, it hands
     * the trimmed leftover text, which may be empty, to callback.accepts.
     */
    @Override
    public void onDismissed(){
        callback.isActive();
        hideEmojiPanel();
        if(anonymous) {
            animating = false;
            sendArea.performClick();
        }
        callback.accepts(inputField.getText().toString().trim());
    }
}
