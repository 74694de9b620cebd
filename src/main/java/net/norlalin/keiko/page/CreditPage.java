/*
 * Shows the user's credit, coin and point balances and the latest 20 credit records, refreshed by
 * swipe or when the page is shown. initBackButton builds the views and two ApiClient instances.
 * fetchData or reload then fire myInfos and lastCreditRecord, answered by CreditInfoCallback and
 * CreditRecordsCallback. The records callback stores the array in records and either renders it at
 * once when visibleState is 1, or sets needsReload so trackPageStart posts a RenderRecordsTask.
 * The loading flag is set when requests start and cleared by renderRecords or by the records
 * callback's error paths.
 */
package net.norlalin.keiko.page;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.norlalin.keiko.R;
import net.norlalin.keiko.display.DateFormatter;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditPage extends Page {

    /**
     * Set by fetchData and reload and cleared by finishLoading; only reload checks it.
     */
    private boolean loading = false;
    /**
     * Set by CreditRecordsCallback when records arrive while the page is not visible.
     */
    boolean needsReload = false;

    /**
     * Two separate clients, so the info and records requests are issued on different instances.
     */
    private ApiClient recordRequest, infoRequest;
    private JsonResponseHandler recordsCallback = new CreditRecordsCallback(this), infoCallback = new CreditInfoCallback(this);

    TextView pointsView, creditView, coinsView;
    private LinearLayout recordContainer;
    private int dividerHeight, paddingSize, dateWidth, rowHeight;
    SwipeRefreshLayout refreshLayout;
    /**
     * Last items array from lastCreditRecord, read by renderRecords.
     */
    JSONArray records;
    /**
     * Allows at most one decimal digit; used by formatCount.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_credit, "pCredit");

        recordRequest = new ApiClient();
        infoRequest = new ApiClient();
        recordsCallback.setContext(app.activity);
        infoCallback.setContext(app.activity);

        super.initBackButton();

        // init ui
        recordContainer = (LinearLayout) root.findViewById(R.id.credit_records);
        pointsView = (TextView) root.findViewById(R.id.credit_points);
        creditView = (TextView) root.findViewById(R.id.credit_count);
        coinsView = (TextView) root.findViewById(R.id.credit_coins);

        // set click listeners
        root.findViewById(R.id.credit_pay).setOnClickListener(new PayClickListener(this));
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.credit_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(app.activity, R.color.blue));
        refreshLayout.setOnRefreshListener(new CreditRefreshListener(this));

        // These sizes are in dp converted to pixels; on a density-2 screen dateWidth is 270 px and
        // rowHeight is 88 px.
        dividerHeight = (int) (1 * app.displayMetrics.density);
        paddingSize = (int) (15 * app.displayMetrics.density);
        dateWidth = (int) (135 * app.displayMetrics.density);
        rowHeight = (int) (44 * app.displayMetrics.density);

        // The views start with cached values from settings until myInfos responds.
        creditView.setText(app.settings.user.credit + "");
        coinsView.setText(formatCount(app.settings.user.coinCount));
        pointsView.setText(formatCount(app.settings.user.points));
    }

    /**
     * Starts both requests without checking loading; reload() is the guarded path.
     */
    final void fetchData() {
        loading = true;
        infoRequest.requestByName("myInfos", "{\"credit\":1}", infoCallback);
        recordRequest.requestByName("lastCreditRecord", "{\"pageSize\":20,\"page\":1}", recordsCallback);
    }

    /**
     * Ignores the call while a load is in flight; otherwise it sends the same two requests as
     * fetchData.
     */
    public void reload() {
        if (loading)
            return;

        loading = true;
        infoRequest.requestByName("myInfos", "{\"credit\":1}", infoCallback);
        recordRequest.requestByName("lastCreditRecord", "{\"pageSize\":20,\"page\":1}", recordsCallback);
    }

    final void finishLoading() {
        loading = false;
    }

    @Override
    public void pushPage() {
        super.pushPage();
    }

    @Override
    public void trackPageEnd() {
        super.trackPageEnd();
    }

    @Override
    public void onPushing() {
        // Only the spinner starts here; the data is fetched in onShown.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onShown() {
        refreshLayout.setRefreshing(true);
        fetchData();
    }

    @Override
    public void onCovered() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void trackPageStart() {
        // Rendering is posted to root, so it runs later on the view's message queue rather than
        // inside trackPageStart.
        if (needsReload) root.post(new RenderRecordsTask(this));
        super.trackPageStart();
    }

    final void renderRecords() {
        // Clearing first makes a rerender replace the list instead of appending to it.
        recordContainer.removeAllViews();
        int length = records.length();
        JSONObject record;

        for (int i = 0; i < length; i++) {
            try {
                record = records.getJSONObject(i);
                LinearLayout recordLayout = new LinearLayout(app.activity);
                recordLayout.setOrientation(LinearLayout.HORIZONTAL);
                recordLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
                TextView info = new TextView(app.activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, rowHeight);
                // Weight 1 lets the info text take the width left over after the fixed-width date
                // column.
                params.weight = 1.0f;
                info.setLayoutParams(params);
                info.setPadding(paddingSize, 0, 0, 0);

                String unit;

                // Unit codes follow the same numbering as the credit keys in CreditInfoCallback: 1
                // points, 2 coins, 3 credit; any other code shows no unit.
                switch (record.getInt("unit")) {
                    case 1:
                        unit = app.activity.getString(R.string.points);
                        break;

                    case 2:
                        unit = app.activity.getString(R.string.coins);
                        break;

                    case 3:
                        unit = app.activity.getString(R.string.credit);
                        break;

                    default:
                        unit = "";
                        break;
                }

                // Positive values read as a reward; zero or negative values read as consumption
                // with the sign dropped. For example, value -30 with type "Buy" shows "Buy" +
                // consume label + "：30 " + unit.
                if (record.getInt("value") > 0) {
                    info.setText(record.getString("type") + app.activity.getString(R.string.reward) + "："
                            + record.getInt("value") + " " + unit);
                } else
                    info.setText(record.getString("type") + app.activity.getString(R.string.consume) + "："
                            + Math.abs(record.getInt("value")) + " " + unit);

                info.setTextSize(14);
                info.setTextColor(ContextCompat.getColor(app.activity, R.color.grayNormal));
                info.setGravity(Gravity.CENTER_VERTICAL);
                info.setSingleLine();
                info.setMaxLines(1);
                info.setEllipsize(TextUtils.TruncateAt.END);
                recordLayout.addView(info);
                TextView date = new TextView(app.activity);
                date.setLayoutParams(new LinearLayout.LayoutParams(dateWidth, rowHeight));
                date.setPadding(0, 0, paddingSize, 0);
                // The date is in seconds and is multiplied by 1000 to get milliseconds; 1500000000
                // becomes 1500000000000.
                date.setText(DateFormatter.formatDate("yyyy/MM/dd HH:mm", record.getLong("date") * 1000));
                date.setTextSize(14);
                date.setTextColor(ContextCompat.getColor(app.activity, R.color.grayMedium));
                date.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                recordLayout.addView(date);
                recordContainer.addView(recordLayout);

                // Dividers go only between rows, so 3 records produce 2 dividers.
                if (i + 1 < length) {
                    View divider = new View(app.activity);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, dividerHeight));
                    divider.setBackgroundResource(R.drawable.block_divider);
                    recordContainer.addView(divider);
                }
            } catch (Exception e) {
                // A malformed record stops the loop and keeps the rows built so far; the spinner
                // and loading flag are still reset below.
                break;
            }
        }

        // Rendering is the success end of a load, so it stops the spinner and clears loading.
        refreshLayout.setRefreshing(false);
        finishLoading();
    }

    /**
     * Values under 10000 print as they are. Larger ones are divided by 10000 and shown with at
     * most one decimal plus the ten-thousand character, so 12345 gives "1.2万" and 20000 gives
     * "2万".
     */
    final String formatCount(int x) {
        if (x < 10000)
            return x + "";

        return decimalFormat.format((float) x / 10000) + "万";
    }
}
