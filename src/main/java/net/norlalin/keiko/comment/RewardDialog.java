/*
 * Reward popup where the user picks one of six preset amounts in either coin mode (1) or gem mode
 * (2). onCreated builds the colour animators, the slide animations and the listener objects.
 * ModeOneListener and ModeTwoListener switch the mode and relabel the options, and the amount
 * listeners call setAmount and then resetOptionIcons. Those helper classes read and write the
 * package-private fields shared here. closeDialog does not close the window; it signals the
 * listener and locks the confirm button. resetButton unlocks the button, and only hideWindow
 * dismisses the window.
 */
package net.norlalin.keiko.comment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class RewardDialog extends BaseDialog {
    private TextView amountText;
    TextView coinText;
    ValueAnimator forwardColorAnimator;
    ValueAnimator reverseColorAnimator;
    ImageView sliderImage;
    TextView option1;
    TextView option2;
    TextView option3;
    TextView option4;
    TextView option5;
    TextView option6;
    /**
     * Left margins of the slider in px for mode 1 (85 dp) and mode 2 (145 dp), which the slide
     * animations move between.
     */
    int collapsedMargin;
    int expandedMargin;
    /**
     * Mode 1 shows coins and amount times 10; mode 2 shows gems and amount divided by 10. The
     * value carries over between shows, because show doesn't reset it.
     */
    public int mode = 1;
    /**
     * The default matches option1's amount of 90 and also carries over between shows.
     */
    public int amount = 90;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    int gemCount;
    int coinCount;
    private DefaultHandler listener;

    public RewardDialog() {
        super(R.layout.popup_reward, "dRewardCI");
    }

    @Override
    public void onCreated() {
        // Initialize animation color values
        int forwardColor = Color.parseColor("#d4e9b1");
        int reverseColor = Color.parseColor("#b4e5ff");

        collapsedMargin = (int)(85 * app.displayMetrics.density);
        expandedMargin = (int)(145 * app.displayMetrics.density);

        // Override background color of mode indicator with animation
        int r = (int)(4 * app.displayMetrics.density);
        GradientDrawable d = new GradientDrawable();
        // Radii come as x,y pairs per corner, starting top-left and going clockwise, so only the
        // two top corners are rounded.
        d.setCornerRadii(new float[] {r,r,r,r, 0,0, 0,0});
        // Starts in the mode 1 colour, matching the default mode.
        d.setColor(reverseColor);

        // The animator drives the drawable's setColor through the "color" property, and
        // ArgbEvaluator blends each channel instead of interpolating the packed int.
        forwardColorAnimator = ObjectAnimator.ofInt(d, "color", reverseColor, forwardColor);
        forwardColorAnimator.setDuration(300);
        forwardColorAnimator.setEvaluator(new ArgbEvaluator());

        reverseColorAnimator = ObjectAnimator.ofInt(d, "color", forwardColor, reverseColor);
        reverseColorAnimator.setDuration(300);
        reverseColorAnimator.setEvaluator(new ArgbEvaluator());

        contentView.findViewById(R.id.modeIndicatorBox).setBackgroundDrawable(d);

        // Initialize animations for pointer
        slideInAnimation = new SlideInAnimation(this);
        slideInAnimation.setDuration(250);

        slideOutAnimation = new SlideOutAnimation(this);
        slideOutAnimation.setDuration(250);

        // Register listeners for buttons
        contentView.findViewById(R.id.ci_mode_bot).setOnClickListener(new ModeOneListener(this));
        contentView.findViewById(R.id.jade_mode_bot).setOnClickListener(new ModeTwoListener(this));

        // Get a reference for mode indicator
        sliderImage = (ImageView)contentView.findViewById(R.id.modeSliderImage);

        // Get references for options
        option1 = (TextView)contentView.findViewById(R.id.ci_amount_1);
        // Each option's listener is bound to a fixed amount: 90, 666, 998, 3000, 10000 and 50000,
        // in order.
        option1.setOnClickListener(new Amount90Listener(this));
        option2 = (TextView)contentView.findViewById(R.id.ci_amount_2);
        option2.setOnClickListener(new Amount666Listener(this));
        option3 = (TextView)contentView.findViewById(R.id.ci_amount_3);
        option3.setOnClickListener(new Amount998Listener(this));
        option4 = (TextView)contentView.findViewById(R.id.ci_amount_4);
        option4.setOnClickListener(new Amount3000Listener(this));
        option5 = (TextView)contentView.findViewById(R.id.ci_amount_5);
        option5.setOnClickListener(new Amount10000Listener(this));
        option6 = (TextView)contentView.findViewById(R.id.ci_amount_6);
        option6.setOnClickListener(new Amount50000Listener(this));

        // Get references for value displays
        amountText = (TextView)contentView.findViewById(R.id.amount_text);
        coinText = (TextView)contentView.findViewById(R.id.coin_text);
    }

    void setAmount(int value) {
        amount = value;
        // In mode 1, 666 shows as 6660 plus the unit; in mode 2, 666 / 10f = 66.6, formatted by
        // the shared decimalFormat.
        if(mode == 1) amountText.setText((value * 10) + app.activity.getString(R.string.reward_unit));
        else amountText.setText(app.webNavigator.decimalFormat.format(value / 10f) + app.activity.getString(R.string.reward_unit));
    }

    final void resetOptionIcons() {
        // Returns every option to the up icon; each amount listener then marks its own option
        // down.
        option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_up, 0,0,0);
        option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_up, 0,0,0);
        option3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_up, 0,0,0);
        option4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_up, 0,0,0);
        option5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_up, 0,0,0);
        option6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_up, 0,0,0);
    }

    public void show(View convertView, int gems, int coins, DefaultHandler listener) {
        // Creates the views lazily; the counts are kept so later mode switches can show them.
        if(!shown) createDialog(true);
        this.listener = listener;
        gemCount = gems;
        coinCount = coins;

        // Refreshes the amount text for the retained mode and amount.
        setAmount(amount);

        if(mode == 1) {
            coinText.setText(coinCount + " " + app.activity.getString(R.string.coins));
            coinText.setTextColor(ContextCompat.getColor(app.activity, R.color.coin_color));
        } else {
            coinText.setText(gemCount + " " + app.activity.getString(R.string.gems));
            coinText.setTextColor(ContextCompat.getColor(app.activity, R.color.crystal_color));
        }

        // Re-enables the confirm button in case an earlier closeDialog left it disabled with
        // "...".
        confirmView.setEnabled(true);
        ((TextView)confirmView).setText(app.activity.getString(R.string.reward_send));

        super.showView(convertView);
    }

    @Override
    public void closeDialog() {
        // The return value is ignored, so the call only signals the listener; a null listener here
        // throws NullPointerException.
        listener.isBusy();
        // Disables the confirm button to block repeat sends until resetButton or the next show.
        confirmView.setEnabled(false);
        ((TextView)confirmView).setText("...");
    }

    @Override
    public void onDismissed() {
        // Only notifies the listener; super.onDismissed is not called.
        listener.isActive();
    }

    public void resetButton() {
        confirmView.setEnabled(true);
        ((TextView)confirmView).setText(app.activity.getString(R.string.reward_send));
    }

    public void hideWindow() {
        // This is how the window actually closes, since closeDialog only locks the button.
        dismissDialog();
    }
}
