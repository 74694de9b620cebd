/*
 * Shows the daily check-in box: the streak count, dates for today and the next three days, four
 * upcoming rewards, a check-in button and a ticket button. showView fills the count from
 * app.settings.user, sends a "myInfos" request, updates the dates and sets both button states
 * before showing. The check-in button sends "sign". The ticket button either sends "ticket" or,
 * when the phone is empty, opens the binding page, with SignBoxRefreshCallback refreshing and
 * reshowing this box. Responses go to CheckInCallback, ExchangeCallback and SignInInfoCallback,
 * which receive the activity as context in onCreated.
 */
package net.norlalin.keiko.comment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Placeholder;

public class SignBoxDialog extends BaseDialog {

    /**
     * These three views are package-visible so the click listeners can disable the buttons and set
     * the status text.
     */
    TextView ticketButton;
    View signButton;
    TextView signStatusText;

    private View dayCellPanel;
    private View notSignedHint;
    private View streakPanel;
    private ImageView signIcon;
    private ImageView signIconFaded;

    private TextView pointsText;
    private TextView todayLabel;
    private TextView tomorrowLabel;
    private TextView unsignedIndicator;
    private TextView dayTwoLabel;
    private TextView dayThreeLabel;
    private TextView reward1Text;
    private TextView reward2Text;
    private TextView reward3Text;
    private TextView reward4Text;
    private TextView ticketLabel;
    private TextView bindStatusText;

    /**
     * Registered on the top page before binding opens; its doNothing refreshes the ticket state
     * and shows this dialog again.
     */
    Placeholder refreshCallback = new SignBoxRefreshCallback(this);

    ApiClient networkClient;

    /**
     * The last date text written to the labels. It starts empty, so the first updateDates call
     * always fills them.
     */
    private String lastDateKey = "";
    private Date date;
    private SimpleDateFormat dateFormat;

    /**
     * Ten rewards, one per position in a repeating ten-day cycle. refreshRewards wraps any index
     * past 9 back to 0.
     */
    private int[] rewardAmounts = new int[]{100, 300, 600, 1000, 1500, 2000, 2500, 3000, 4000, 5000};

    JsonResponseHandler signCallback = new CheckInCallback(this);
    JsonResponseHandler ticketCallback = new ExchangeCallback(this);
    private JsonResponseHandler infoCallback = new SignInInfoCallback(this);

    public SignBoxDialog() {
        super(R.layout.signbox, "dSignBox");
    }

    @Override
    public void onCreated() {
        this.networkClient = new ApiClient();

        // Each response handler gets the activity as context before any request can be sent.
        this.infoCallback.setContext(this.app.activity);
        this.signCallback.setContext(this.app.activity);
        this.ticketCallback.setContext(this.app.activity);

        this.pointsText = (TextView) this.contentView.findViewById(R.id.signPointsValue);
        this.todayLabel = (TextView) this.contentView.findViewById(R.id.signDayTodayLabel);
        this.tomorrowLabel = (TextView) this.contentView.findViewById(R.id.signDayTomorrowLabel);
        this.unsignedIndicator = (TextView) this.contentView.findViewById(R.id.signDayUnsignedLabel);
        this.dayTwoLabel = (TextView) this.contentView.findViewById(R.id.signDayTwoLabel);
        this.dayThreeLabel = (TextView) this.contentView.findViewById(R.id.signDayThreeLabel);
        this.reward1Text = (TextView) this.contentView.findViewById(R.id.signReward1);
        this.reward2Text = (TextView) this.contentView.findViewById(R.id.signReward2);
        this.reward3Text = (TextView) this.contentView.findViewById(R.id.signReward3);
        this.reward4Text = (TextView) this.contentView.findViewById(R.id.signReward4);
        this.ticketLabel = (TextView) this.contentView.findViewById(R.id.ticketBoxLabel);
        this.bindStatusText = (TextView) this.contentView.findViewById(R.id.bindStatusBoxLabel);

        this.ticketButton = (TextView) this.contentView.findViewById(R.id.ticketBoxButton);
        this.ticketButton.setOnClickListener(new SignTicketClickListener(this));

        this.signButton = this.contentView.findViewById(R.id.signPointsDayButton);
        this.signButton.setOnClickListener(new SignClickListener(this));

        this.signStatusText = (TextView) this.contentView.findViewById(R.id.signStatusText);

        this.dayCellPanel = this.contentView.findViewById(R.id.signDayCellPanel);
        this.streakPanel = this.contentView.findViewById(R.id.signStreakPanel);
        this.notSignedHint = this.contentView.findViewById(R.id.signNotSignedHint);
        this.signIcon = (ImageView) this.contentView.findViewById(R.id.signIcon);
        this.signIconFaded = (ImageView) this.contentView.findViewById(R.id.signIconFaded);

        // The pattern is month number, the localized separator, two-digit day, then the localized
        // suffix. For example, March 5 gives "3", the separator, "05" and the suffix.
        this.dateFormat = new SimpleDateFormat("M" + this.app.activity.getString(R.string.dateSeparatorMonth) + "dd" + this.app.activity.getString(R.string.dateSuffixDay));
    }

    @Override
    public void showView(View anchor) {
        if (!this.shown) {
            // The underlying dialog is created only on the first show.
            this.createDialog(true);
        }

        // The count shown first comes from cached settings. The myInfos request is sent without
        // waiting for its response.
        this.pointsText.setText("" + this.app.settings.user.signDays);

        this.networkClient.requestByName("myInfos", "{}", this.infoCallback);
        this.updateDates();

        this.refreshTicketState();
        this.refreshSignState();

        super.showView(anchor);
    }

    /**
     * Signed today: the checkedIn label is shown with the button disabled; otherwise checkInNow is
     * shown with the button enabled. refreshRewards reads this label to choose its starting
     * reward.
     */
    final void refreshSignState() {
        if (this.app.settings.user.signedToday) {
            this.signButton.setEnabled(false);
            this.signStatusText.setText(this.app.activity.getString(R.string.checkedIn));

            this.notSignedHint.setVisibility(View.GONE);
            this.dayCellPanel.setBackgroundResource(R.drawable.day_cell_done);
            this.streakPanel.setBackgroundResource(R.drawable.span_cell);

            this.reward1Text.setTextColor(ContextCompat.getColor(this.app.activity, R.color.warning));
            this.signIcon.setImageResource(R.drawable.done);
            this.signIconFaded.setAlpha(0.5f);

            this.todayLabel.setTextColor(ContextCompat.getColor(this.app.activity, R.color.warning));
            this.tomorrowLabel.setVisibility(View.VISIBLE);
            this.unsignedIndicator.setVisibility(View.GONE);
        } else {
            // Only this branch rewrites pointsText; the checked-in branch keeps what showView or
            // refreshRewards wrote.
            this.pointsText.setText("" + this.app.settings.user.signDays);

            this.signButton.setEnabled(true);
            this.signStatusText.setText(this.app.activity.getString(R.string.checkInNow));

            this.notSignedHint.setVisibility(View.VISIBLE);
            this.dayCellPanel.setBackgroundResource(R.drawable.day_cell_active);
            this.streakPanel.setBackgroundResource(R.drawable.day_cell_done);

            this.reward1Text.setTextColor(ContextCompat.getColor(this.app.activity, R.color.dangerRed));
            this.signIcon.setImageResource(R.drawable.undone);
            this.signIconFaded.setAlpha(1.0f);

            this.todayLabel.setTextColor(ContextCompat.getColor(this.app.activity, R.color.dangerRed));
            this.tomorrowLabel.setVisibility(View.GONE);
            this.unsignedIndicator.setVisibility(View.VISIBLE);
        }
    }

    final void refreshTicketState() {
        if (this.app.settings.user.ticketAvailable) {
            this.ticketLabel.setText(this.app.activity.getString(R.string.lbl_checkedinticket));
            this.ticketButton.setEnabled(true);
            this.ticketButton.setText(this.app.activity.getString(R.string.getTicket3Hours));
        } else {
            this.ticketLabel.setText(this.app.activity.getString(R.string.lbl_checkinticket));
            this.ticketButton.setEnabled(false);
            this.ticketButton.setText(this.app.activity.getString(R.string.checkInAfterSign));
        }

        // An unbound account overrides the ticket state above: the button is enabled and leads to
        // binding, matching the check in SignTicketClickListener. phone must not be null.
        if (this.app.settings.user.phone.equals("")) {
            this.bindStatusText.setText(this.app.activity.getString(R.string.btn_bindaccount));
            this.ticketButton.setEnabled(true);
            this.ticketButton.setText(this.app.activity.getString(R.string.goBind));
        } else {
            this.bindStatusText.setText(this.app.activity.getString(R.string.btn_bound));
        }
    }

    private void updateDates() {
        // One timestamp drives all four labels, so they stay consecutive.
        long now = System.currentTimeMillis();
        this.date = new Date(now);
        String todayText = this.dateFormat.format(this.date);
        // If today's text matches the last one shown, all four labels are already current and
        // nothing is rewritten.
        if (todayText.equals(this.lastDateKey)) {
            return;
        }

        this.lastDateKey = todayText;
        this.todayLabel.setText(todayText);

        // Each later day adds 86,400,000 ms, which is 24 hours, to the previous timestamp.
        long tomorrow = now + 86400000;
        this.date = new Date(tomorrow);
        String tomorrowText = this.dateFormat.format(this.date);
        this.tomorrowLabel.setText(tomorrowText);

        long dayTwo = tomorrow + 86400000;
        this.date = new Date(dayTwo);
        String dayTwoText = this.dateFormat.format(this.date);
        this.dayTwoLabel.setText(dayTwoText);

        long dayThree = dayTwo + 86400000;
        this.date = new Date(dayThree);
        String dayThreeText = this.dateFormat.format(this.date);
        this.dayThreeLabel.setText(dayThreeText);
    }

    final void refreshRewards() {
        // Reads the cached streak count and shows it before using it to choose rewards.
        int points = this.app.settings.user.signDays;
        this.pointsText.setText("" + points);

        // Counts above 10 are reduced to their last digit: 23 becomes 23 - 2 * 10 = 3 and 20
        // becomes 0. A count of exactly 10 is kept and wrapped by the index check below, and the
        // result is always between 0 and 10 for a non-negative count.
        if (points > 10) {
            points -= ((int) Math.floor((double) (points / 10.0f))) * 10;
        }

        int index = 0;
        // The starting reward follows the status label text, not signedToday. With the checkedIn
        // label the index is points; otherwise, including while the label reads signingIn, it is
        // points - 1, floored at 0. For example, 23 checked in gives index 3 and rewards 1000,
        // 1500, 2000, 2500, while not checked in it gives index 2 and 600, 1000, 1500, 2000.
        if (this.signStatusText.getText().equals(this.app.activity.getString(R.string.checkedIn))) {
            index = Math.max(0, points);
        } else {
            index = Math.max(0, points - 1);
        }

        // Only a start index of 10, from a count of 10 after check-in, can exceed 9 here, and it
        // wraps to 0.
        if (index > 9) {
            index -= 10;
        }
        this.reward1Text.setText(this.rewardAmounts[index] + this.app.activity.getString(R.string.dayUnit));

        // Each following reward takes the next position, wrapping 9 to 0. Starting at 8 gives
        // indexes 8, 9, 0, 1, that is 4000, 5000, 100, 300.
        if (++index > 9) {
            index -= 10;
        }
        this.reward2Text.setText(this.rewardAmounts[index] + this.app.activity.getString(R.string.dayUnit));

        if (++index > 9) {
            index -= 10;
        }
        this.reward3Text.setText(this.rewardAmounts[index] + this.app.activity.getString(R.string.dayUnit));

        if (++index > 9) {
            index -= 10;
        }
        this.reward4Text.setText(this.rewardAmounts[index] + this.app.activity.getString(R.string.dayUnit));
    }
}
