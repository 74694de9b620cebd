/*
 * Builds the about screen in initBackButton, which fills the version line from the settings and
 * wires click listeners. Each listener is a small class that holds this page. trackPageStart
 * starts an update check on a fresh UpdateCheckThread, with checkCallback as its sink. showResult
 * toasts the outcome and puts the status line back. The loading flag is set before a check starts
 * and stops another check from starting while it is set.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.sync.UpdateCheckThread;

import org.json.JSONObject;

/**
 * About screen: version and update state, links to the site, the portal and Weibo. Five rapid taps
 * on the version open a hidden code dialog; the test-mode rows (debug info, leave test mode) show
 * only while the test API is in use.
 */
public class AboutPage extends Page {

    TextView versionText;
    private TextView statusText;
    View debugInfoView;

    long lastUpdateTime, lastClickTime;
    int retryCount;
    /**
     * Set before a check starts. trackPageStart returns at once while it is true.
     */
    boolean loading = false;

    ApiClient api;
    JSONObject requestParams;
    DefaultHandler dataCallback = new AbTestSubmitAction(this);
    JsonResponseHandler bannerController = new FeatureFlagCallback(this);
    DefaultHandler initCallback = new ResetHandler(this);
    private DefaultHandler debugInfoCallback = new SignInCallback(this);
    private EventSink checkCallback = new ResultCallback(this);
    private UpdateCheckThread versionChecker;

    @Override
    protected void initBackButton() {
        initPage(R.layout.page_about, "pAbout");
        super.initBackButton();

        api = new ApiClient();
        bannerController.setContext(app.activity);

        versionText = (TextView) root.findViewById(R.id.about_version);
        // setting_05_text holds X and Y placeholders, replaced by versionName and versionCode.
        versionText.setText(app.activity.getString(R.string.setting_05_text).replace("X", app.settings.versionName).replace("Y", app.settings.versionCode + ""));
        versionText.setOnClickListener(new EasterEggClickListener(this));
        statusText = (TextView) root.findViewById(R.id.about_status);

        root.findViewById(R.id.about_website).setOnClickListener(new WebsiteClickListener(this));
        root.findViewById(R.id.about_site).setOnClickListener(new OpenSiteClickListener(this));
        root.findViewById(R.id.about_weibo).setOnClickListener(new WeiboLinkListener(this));

        debugInfoView = root.findViewById(R.id.about_test_rows);
        // cirnoMode decides whether the test rows are shown when the page is built.
        debugInfoView.setVisibility(app.settings.cirnoMode ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.about_debug_info).setOnClickListener(new PageActionListener(this));
        root.findViewById(R.id.about_exit_test).setOnClickListener(new ExitTestDialogListener(this));
    }

    /**
     * Checks for a newer build each time the page opens; ResultCallback reports the outcome.
     */
    @Override
    public void trackPageStart() {
        super.trackPageStart();
        // A second start while a check is running does nothing.
        if (loading) return;
        loading = true;
        statusText.setText("...");
        try {
            // On the first check versionChecker is null, and the exception is ignored. Otherwise
            // the earlier check is cancelled before a new one replaces it.
            versionChecker.cancel();
        } catch (Exception e) {
            // no checker yet
        }
        versionChecker = new UpdateCheckThread(checkCallback);
        versionChecker.start();
    }

    /**
     * Debug-info entry: asks before opening DebugInfoPage.
     */
    final void confirmDebugInfo() {
        // Shows the confirmation anchored on versionText. debugInfoCallback handles the answer.
        app.pageManager.show(versionText, "Debug Info", "Debug Info", "?", debugInfoCallback);
    }

    /**
     * -1 failed, 0 up to date, 1 newer build available.
     */
    final void showResult(int result) {
        switch (result) {
            case -1:
                Toast.makeText(app.activity, app.activity.getString(R.string.stn_turn_off_end), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(app.activity, app.activity.getString(R.string.setting_05_1), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(app.activity, app.activity.getString(R.string.setting_05_2), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Every result, including values outside -1 to 1, puts the status line back to its resting
        // text.
        statusText.setText(app.activity.getString(R.string.setting_05));
    }
}
