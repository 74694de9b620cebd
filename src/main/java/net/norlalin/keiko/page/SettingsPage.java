/*
 * Builds the settings screen. When the back button is set up, it inflates the layout, attaches to
 * each row a listener object holding this page, and sets each switch and the mode icons from
 * app.settings.state. The listeners write changes back to that state and call into this page,
 * which owns the shared views and two flags. The checking flag allows one update check at a time,
 * and the changed flag decides whether the previous page, cast to ArticlePage, is told to refresh.
 * Update checks run on an UpdateCheckThread whose result returns through UpdateCheckCallback into
 * showCheckResult.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.Page;
import net.norlalin.keiko.lib.kSwitchBox;
import net.norlalin.keiko.sync.UpdateCheckThread;

public class SettingsPage extends Page {

    /**
     * All view setup happens in this override. initPage runs before super.initBackButton and
     * before every lookup below, and all those lookups read root.
     */
    @Override
    protected void initBackButton() {
        initPage(R.layout.page_settings, "pSetting");
        super.initBackButton();

        updateRow = (RelativeLayout) root.findViewById(R.id.setting_05_row);
        versionText = (TextView) root.findViewById(R.id.setting_05_text);
        // statusText shows "..." while a check runs and is restored by showCheckResult.
        // versionText gets the resource string with every X replaced by versionName and every Y by
        // versionCode; a code of 37, for example, becomes "37" by concatenation.
        statusText = (TextView) root.findViewById(R.id.setting_05_status);

        // 版本信息
        versionText.setText(app.activity.getString(R.string.setting_05_text).replace("X", app.settings.versionName).replace("Y", app.settings.versionCode + ""));

        // 更新检测
        updateRow.setOnClickListener(new UpdateClickListener(this));

        // Child 1 of each mode row is read as the ImageView holding its selection icon, here and
        // in both mode listeners, so changing the child order of these rows affects all three
        // places.
        modeOneRow = (RelativeLayout)root.findViewById(R.id.modeA_row_root);
        modeOneRow.setOnClickListener(new ModeOneListener(this));
        modeTwoRow = (RelativeLayout)root.findViewById(R.id.modeB_row_root);
        modeTwoRow.setOnClickListener(new ModeTwoListener(this));
        // Only the selected row's icon is set here. Mode 1 selects row one, and any other value,
        // not just 2, selects row two.
        if(app.settings.state.mode == 1)
            ((ImageView)(modeOneRow.getChildAt(1))).setImageResource(R.drawable.ic_settings_selected);
        else
            ((ImageView)(modeTwoRow.getChildAt(1))).setImageResource(R.drawable.ic_settings_selected);

        leftHandedSwitch= (kSwitchBox) root.findViewById(R.id.image11_switch_button);
        leftHandedRow = (RelativeLayout) root.findViewById(R.id.setting_11_row);
        leftHandedRow.setOnClickListener(new LeftHandedToggleListener(this));
        // Indices into state.switches follow the setting number in the view id, here 11. When the
        // value is false nothing is called, so the switch keeps the state it had after inflation.
        if (app.settings.state.switches[11]) leftHandedSwitch.turnOn();

        landscapeSwitch= (kSwitchBox) root.findViewById(R.id.image10_switch_button);
        landscapeRow = (RelativeLayout) root.findViewById(R.id.setting_10_row);
        landscapeRow.setOnClickListener(new LandscapeToggleListener(this));
        if (app.settings.state.switches[10]) landscapeSwitch.turnOn();

        einkSwitch= (kSwitchBox) root.findViewById(R.id.image09_switch_button);
        einkRow = (RelativeLayout) root.findViewById(R.id.setting_09_row);
        einkRow.setOnClickListener(new EinkToggleListener(this));
        // With setting09 on, the mode two row is hidden. EinkToggleListener keeps this in step when
        // the switch is flipped.
        if (app.settings.state.switches[9]) {
            einkSwitch.turnOn();
            modeTwoRow.setVisibility(View.GONE);
        }
        else{
            // Unlike the other switches, this one is also turned off explicitly when its setting
            // is false.
            einkSwitch.turnOff();
            modeTwoRow.setVisibility( View.VISIBLE);
        }


        fullScreenSwitch= (kSwitchBox) root.findViewById(R.id.setting_02_switch_button);
        fullScreenRow = (RelativeLayout) root.findViewById(R.id.setting_02_row);
        fullScreenRow.setOnClickListener(new FullScreenToggleListener(this));
        if (app.settings.state.switches[2]) fullScreenSwitch.turnOn();


        hardwareDrawingSwitch= (kSwitchBox) root.findViewById(R.id.setting_14_switch_button);
        hardwareDrawingRow = (RelativeLayout) root.findViewById(R.id.setting_14_row);
        hardwareDrawingRow.setOnClickListener(new HardwareDrawingToggleListener(this));
        if (app.settings.state.switches[14]) hardwareDrawingSwitch.turnOn();


        justifyLinesSwitch= (kSwitchBox) root.findViewById(R.id.setting_07_switch_button);
        justifyLinesRow = (RelativeLayout) root.findViewById(R.id.setting_07_row);
        justifyLinesRow.setOnClickListener(new JustifyLinesToggleListener(this));
        if (app.settings.state.switches[7]) justifyLinesSwitch.turnOn();


        tapScrollSwitch= (kSwitchBox) root.findViewById(R.id.setting_16_switch_button);
        tapScrollRow = (RelativeLayout) root.findViewById(R.id.setting_16_row);
        tapScrollRow.setOnClickListener(new TapScrollToggleListener(this));
        if (app.settings.state.switches[16]) tapScrollSwitch.turnOn();

        picturesWithoutWifiSwitch= (kSwitchBox) root.findViewById(R.id.setting_08_switch_button);
        picturesWithoutWifiRow = (RelativeLayout) root.findViewById(R.id.setting_08_row);
        picturesWithoutWifiRow.setOnClickListener(new PicturesWithoutWifiToggleListener(this));
        if (app.settings.state.switches[8]) picturesWithoutWifiSwitch.turnOn();


        volumeKeysSwitch= (kSwitchBox) root.findViewById(R.id.setting_15_switch_button);
        volumeKeysRow = (RelativeLayout) root.findViewById(R.id.setting_15_row);
        volumeKeysRow.setOnClickListener(new VolumeKeysToggleListener(this));
        if (app.settings.state.switches[15]) volumeKeysSwitch.turnOn();


        noSearchHistorySwitch= (kSwitchBox) root.findViewById(R.id.setting_01_switch_button);
        noSearchHistoryRow = (RelativeLayout) root.findViewById(R.id.setting_01_row);
        noSearchHistoryRow.setOnClickListener(new NoSearchHistoryToggleListener(this));
        if (app.settings.state.switches[1]) noSearchHistorySwitch.turnOn();


        noReadingHistorySwitch= (kSwitchBox) root.findViewById(R.id.setting_17_switch_button);
        noReadingHistoryRow = (RelativeLayout) root.findViewById(R.id.setting_17_row);
        noReadingHistoryRow.setOnClickListener(new NoReadingHistoryToggleListener(this));
        if (app.settings.state.switches[17]) noReadingHistorySwitch.turnOn();


        skipSpoilerWarningSwitch= (kSwitchBox) root.findViewById(R.id.setting_04_switch_button);
        skipSpoilerWarningRow = (RelativeLayout) root.findViewById(R.id.setting_04_row);
        skipSpoilerWarningRow.setOnClickListener(new SkipSpoilerWarningToggleListener(this));
        if (app.settings.state.switches[4]) skipSpoilerWarningSwitch.turnOn();


        updateOnWifiSwitch= (kSwitchBox) root.findViewById(R.id.setting_13_switch_button);
        updateOnWifiRow= (RelativeLayout) root.findViewById(R.id.setting_13_row);
        updateOnWifiRow.setOnClickListener(new UpdateOnWifiToggleListener(this));
        if (app.settings.state.switches[13]) updateOnWifiSwitch.turnOn();


        animationsSwitch= (kSwitchBox) root.findViewById(R.id.setting_03_switch_button);
        animationsRow = (RelativeLayout) root.findViewById(R.id.setting_03_row);
        animationsRow.setOnClickListener(new AnimationsToggleListener(this));
        // setting03 is stored inverted, so true shows the switch off. AnimationsToggleListener writes the
        // opposite of the switch state to match.
        if (app.settings.state.switches[3]) animationsSwitch.turnOff();
        else animationsSwitch.turnOn();

        pageRow = (RelativeLayout) root.findViewById(R.id.setting_06_row);
        pageSummary = (TextView) root.findViewById(R.id.setting_06_summary);
        pageRow.setOnClickListener(new OpenSubPageListener(this));
        // The stored setting06Value is read only here, when the page is built, and shown as the
        // sub page row's summary.
        pageSummary.setText(app.settings.state.setting06Value);

        // For settings 18 and 20 the number comes after the name in the ids, but the switches
        // index is still the setting number.
        downloadWithoutWifiSwitch= (kSwitchBox)root.findViewById(R.id.setting_switch_button_18);
        downloadWithoutWifiRow = (RelativeLayout) root.findViewById(R.id.setting_row_18);
        downloadWithoutWifiRow.setOnClickListener(new DownloadWithoutWifiToggleListener(this));
        if (app.settings.state.switches[18]) downloadWithoutWifiSwitch.turnOn();

        traditionalScriptSwitch = (kSwitchBox) root.findViewById(R.id.setting_switch_button_20);
        traditionalScriptRow = (RelativeLayout) root.findViewById(R.id.setting_row_20);
        traditionalScriptRow.setOnClickListener(new TraditionalScriptToggleListener(this));
        if(app.settings.state.switches[20]) traditionalScriptSwitch.turnOn();

    }

    /**
     * Hiding does nothing here; the views and their listeners keep their state.
     */
    @Override public void onHidden(){}

    @Override
    public void pushPage() {
       super.pushPage();
    }

    //===========================================================================================
    // 更新检测
    //===========================================================================================

    private RelativeLayout updateRow;
    private TextView statusText,versionText;
    /**
     * Stays true from checkVersion until UpdateCheckCallback reports a result, so repeated taps on
     * the update row do not start a second thread.
     */
    boolean checking = false;
    /**
     * Null until the first check, then replaced by a fresh thread on every check.
     */
    private UpdateCheckThread versionChecker;


    //更新检测回调
    private EventSink checkCallback = new UpdateCheckCallback(this);


     /**
      * Sets the flag that refreshIfChanged reads. The mode listeners call refreshIfChanged but
      * only mark the settings as modified, not this flag.
      */
     public void markChanged(){
            changed = true;
    }
    // 为 true 时，相关开关会通知正文页刷新
    boolean changed = false;
    /**
     * When changed is true, the previous page must be an ArticlePage or the cast throws
     * ClassCastException. When it is false, the previous page is not touched.
     */
    final void refreshIfChanged() {
        if(changed)
            ((ArticlePage)  app.getPreviousPage()).markSettingsChanged();
    }

    /**
     * Returns at once while a check is running. Otherwise it sets the flag, shows a progress
     * marker, stops any earlier thread and starts a new one bound to checkCallback.
     */
    final void checkVersion()
    {
        if(checking) return;
        checking = true;
        statusText.setText("...");
        try
        {
            // On the first call versionChecker is null, so cancel throws and the empty catch skips
            // it. Later calls cancel the previous thread before it is replaced.
            versionChecker.cancel();
        }
        catch(final Exception ex)
        {
        }
        versionChecker = new UpdateCheckThread(checkCallback);
        versionChecker.start();
    }



    /**
     * Maps the codes sent by UpdateCheckCallback: -1, 0 and 1 each show a short toast with a
     * different string, and any other value shows none. In every case the status label is
     * restored, undoing the "..." set by checkVersion.
     */
    final void showCheckResult(final int result) {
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
        this.statusText.setText(app.activity.getString(R.string.setting_05));
    }

    //===========================================================================================

    RelativeLayout modeOneRow;
    /**
     * Package-visible because the mode and EinkToggleListener listeners read and click these rows.
     */
    RelativeLayout modeTwoRow;

    private RelativeLayout leftHandedRow;
    /**
     * Each switch is package-visible while its row stays private; rows are only used here to
     * attach listeners.
     */
    kSwitchBox leftHandedSwitch;


    private RelativeLayout landscapeRow;
    kSwitchBox landscapeSwitch;


    private RelativeLayout einkRow;
    kSwitchBox einkSwitch;


    private RelativeLayout fullScreenRow;
    kSwitchBox fullScreenSwitch;

    private RelativeLayout hardwareDrawingRow;
    kSwitchBox hardwareDrawingSwitch;

    private RelativeLayout justifyLinesRow;
    kSwitchBox justifyLinesSwitch;


    private RelativeLayout tapScrollRow;
    kSwitchBox tapScrollSwitch;

    private RelativeLayout picturesWithoutWifiRow;
    kSwitchBox picturesWithoutWifiSwitch;


    private RelativeLayout volumeKeysRow;
    kSwitchBox volumeKeysSwitch;

    private RelativeLayout noSearchHistoryRow;
    kSwitchBox noSearchHistorySwitch;

    private RelativeLayout noReadingHistoryRow;
    kSwitchBox noReadingHistorySwitch;

    private RelativeLayout pageRow;
    private TextView pageSummary;

    private RelativeLayout animationsRow;
    kSwitchBox animationsSwitch;

    private RelativeLayout skipSpoilerWarningRow;
    kSwitchBox skipSpoilerWarningSwitch;

    private RelativeLayout updateOnWifiRow;
    kSwitchBox updateOnWifiSwitch;


    private RelativeLayout downloadWithoutWifiRow;
    kSwitchBox downloadWithoutWifiSwitch;

    private RelativeLayout traditionalScriptRow;
    kSwitchBox traditionalScriptSwitch;

}
