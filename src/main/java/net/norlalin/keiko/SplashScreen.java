/*
 * Splash activity that fetches the home data, applies the saved locale, and either starts loading
 * or builds the agreement dialog. Loading reads a config file on a thread into StartupCallback,
 * which may switch nextActivity and countdown. JumpTask or CountdownTask later call jumpToNext,
 * which hands the home data to the next activity. The helper classes in this package share
 * handler, countdown, nextActivity, homeObject, homeString and skipView with it by reading and
 * writing these package-private fields directly.
 */
package net.norlalin.keiko;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import net.norlalin.keiko.comment.AgreementDialog;
import net.norlalin.keiko.lib.ApiClient;
import net.norlalin.keiko.display.BitmapScaler;
import net.norlalin.keiko.display.ScreenMetrics;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.lib.JsonResponseHandler;
import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.sync.ActivityFileReadThread;

import org.json.JSONObject;

public class SplashScreen extends Activity
{
    private ImageView splashImage;
    private boolean isBirthday;
    Activity activity;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private int screenWidth;
    private int screenHeight;
    /**
     * Ticks left before jumpToNext. StartupCallback sets it and CountdownTask decrements it; the
     * jump happens once it is below zero.
     */
    int countdown;
    /**
     * Defaults to MainActivity; StartupCallback switches it to AdvertiseScreen when a startup
     * image file exists.
     */
    Class nextActivity;
    Handler handler;
    /**
     * Null until HomeCallback receives a reply; jumpToNext sends an empty flo extra in that case.
     */
    JSONObject homeObject;
    String homeString;
    ApiClient apiClient;
    private Runnable homeRequestTask;
    private DefaultHandler agreementCallback;
    private AgreementDialog agreementDialog;
    /**
     * Set by AgreementCallback on code 2 and cleared by onResume when it re-shows the dialog.
     */
    boolean showAgreementOnResume;
    /**
     * Ensures repeated refusals queue only one ExitTask.
     */
    private boolean exiting;
    /**
     * The runnables are kept as fields so removeCallbacks can cancel the exact instances that were
     * posted.
     */
    Runnable jumpTask;
    Runnable countdownTask;
    View statusBarView;
    TextView skipView;
    private String message;
    private EventSink startupCallback;
    JsonResponseHandler homeCallback;
    
    /**
     * Helpers only capture this here; they read the activity's fields later, once onCreate has set
     * them.
     */
    public SplashScreen() {
        super();
        this.nextActivity = MainActivity.class;
        this.homeRequestTask = new HomeRequestTask(this);
        this.agreementCallback = new AgreementCallback(this);
        this.showAgreementOnResume = false;
        this.exiting = false;
        this.jumpTask = new JumpTask(this);
        this.countdownTask = new CountdownTask(this);
        this.message = "";
        this.startupCallback = new StartupCallback(this);
        this.homeCallback = new HomeCallback(this);
    }
    
    /**
     * Reads the raw agreement text. It returns an empty string on any failure, which makes the
     * JSON parse in onCreate throw, so no agreement dialog is built.
     */
    private String readRawResource() {
        String string = "";
        try {
            final InputStream openRawResource = this.getResources().openRawResource(R.raw.agreement);
            if (openRawResource != null) {
                final StringBuilder sb = new StringBuilder();
                final InputStreamReader inputStreamReader = new InputStreamReader(openRawResource);
                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine strips line terminators, so the lines are joined without newlines.
                    sb.append(line);
                }
                openRawResource.close();
                inputStreamReader.close();
                string = sb.toString();
            }
        }
        catch (Exception ex) {}
        return string;
    }
    
    /**
     * Starts nextActivity and finishes the splash so back does not return to it. JumpTask,
     * CountdownTask and SkipClickListener call this method.
     */
    final void jumpToNext() {
        final Intent intent = new Intent(this, this.nextActivity);
        // Forwards the launch intent's data Uri so a deep link reaches the next activity.
        intent.setData(this.getIntent().getData());
        final JSONObject homeObject = this.homeObject;
        if (homeObject != null) {
            intent.putExtra("flo", homeObject.toString());
        }
        else {
            intent.putExtra("flo", "");
        }
        // homeString is still null here if no home reply has arrived yet.
        intent.putExtra("fls", this.homeString);
        this.startActivity(intent);
        this.finish();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The screen size is used to scale the splash bitmaps.
        this.screenWidth = ScreenMetrics.getScreenWidth(this);
        this.screenHeight = ScreenMetrics.getScreenHeight(this);
        this.handler = new Handler();
        this.apiClient = new ApiClient(this);
        this.homeCallback.setContext(this);
        // HomeCallback reads the raw reply, also when a running app already has its settings.
        this.homeCallback.enableRawMode();
        // The home request goes out now and again after 500 ms through HomeRequestTask. Each reply
        // overwrites homeObject and homeString, so the latest one is forwarded.
        this.apiClient.requestByName("home", "{}", this.homeCallback);
        this.handler.postDelayed(this.homeRequestTask, 500L);
        // Hide the navigation bar in immersive mode
        this.getWindow().getDecorView().setSystemUiVisibility(2050);
        // When the app already has a task, a launcher relaunch just finishes to reveal it. A
        // browsable VIEW intent is forwarded with its data to MainActivity, skipping the splash.
        final boolean taskRoot = this.isTaskRoot();
        if (!taskRoot) {
            final Intent intent = this.getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.LAUNCHER") && action.equals("android.intent.action.MAIN")) {
                this.finish();
                return;
            }
            if (intent.hasCategory("android.intent.category.BROWSABLE") && action.equals("android.intent.action.VIEW")) {
                final Intent intent2 = new Intent(this, MainActivity.class);
                intent2.setData(intent.getData());
                this.startActivity(intent2);
                this.finish();
                return;
            }
        }
        final Resources resources = this.getResources();
        // Mode 0 is MODE_PRIVATE.
        this.preferences = this.getSharedPreferences("net.norlalin.shareobject", 0);
        final Configuration configuration = resources.getConfiguration();
        this.isBirthday = false;
        // user_bday is split into three parts, and only month and day are compared. For example, a
        // stored "1990-03-07" on 7 March gives MONTH 2 + 1 = 3, so today's "03-07" matches. An
        // unpadded "1990-3-7" never matches.
        final String[] split = this.preferences.getString("user_bday", "").split("-");
        if (split.length == 3) {
            final Calendar instance = Calendar.getInstance();
            final DecimalFormat decimalFormat = new DecimalFormat("00");
            final String string = decimalFormat.format(instance.get(2) + 1) + "-" + decimalFormat.format(instance.get(5));
            if ((split[1] + "-" + split[2]).equals(string)) {
                this.isBirthday = true;
            }
        }
        // setting_troditional picks Traditional Chinese (Taiwan), otherwise Simplified Chinese
        // (China). The configuration is updated before setContentView so the layout's strings use
        // it.
        if (this.preferences.getBoolean("setting_troditional", false)) {
            if (configuration.locale != Locale.TAIWAN || configuration.locale != Locale.TRADITIONAL_CHINESE) {
                // setLocale exists from API 17; older versions assign the field directly.
                if (Build.VERSION.SDK_INT >= 17) {
                    configuration.setLocale(Locale.TAIWAN);
                }
                else {
                    configuration.locale = Locale.TAIWAN;
                }
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        else if (configuration.locale != Locale.CHINA || configuration.locale != Locale.SIMPLIFIED_CHINESE) {
            if (Build.VERSION.SDK_INT >= 17) {
                configuration.setLocale(Locale.CHINA);
            }
            else {
                configuration.locale = Locale.CHINA;
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // Read before building the UI; it decides below between loading and the agreement dialog.
        final boolean agreed = this.preferences.getBoolean("user_agreement", false);
        // Full screen
        this.getWindow().setFlags(1024, 1024);
        this.activity = this;
        this.setContentView(R.layout.splash_screen);
        this.splashImage = (ImageView)this.findViewById(2131034647);
        // The splash image is decoded and scaled to the full screen size.
        final Bitmap bitmap = BitmapScaler.scale(BitmapFactory.decodeResource(this.getResources(), R.drawable.splash_img_2), this.screenWidth, this.screenHeight);
        this.splashImage.setImageBitmap(bitmap);
        this.statusBarView = this.findViewById(2131034492);
        (this.skipView = (TextView)this.findViewById(2131034228)).setOnClickListener(new SkipClickListener(this));
        // The display cutout settings used by SplashAttachListener exist from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            this.findViewById(2131034147).addOnAttachStateChangeListener(new SplashAttachListener(this));
        }
        if (agreed) {
            this.startLoading();
        }
        else {
            try {
                // The agreement JSON's data object feeds AgreementDialog, whose choice comes back
                // through agreementCallback.
                final JSONObject jsonObject = new JSONObject(this.readRawResource()).getJSONObject("data");
                this.agreementDialog = new AgreementDialog(this, jsonObject, this.agreementCallback);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // The back key is ignored on the splash screen
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    
    final void showExitHint() {
        // Duration 1 is the long toast length.
        Toast.makeText(this, this.getString(R.string.disagree_out), 1).show();
        if (!this.exiting) {
            this.exiting = true;
            // Posted on splashImage, so ExitTask finishes the activity two seconds after the
            // toast.
            this.splashImage.postDelayed(new ExitTask(this), 2000L);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (this.showAgreementOnResume) {
            // Cleared first so the dialog is re-shown only once per request. The catch also covers
            // a null agreementDialog when the agreement text failed to parse.
            this.showAgreementOnResume = false;
            try {
                if (!this.agreementDialog.dialog.isShowing()) {
                    this.agreementDialog.dialog.show();
                }
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Starts the config read and schedules the default jump. StartupCallback's removeCallbacks
     * only stops jumpTask if it has not yet run.
     */
    final void startLoading() {
        // The config file on external storage is read on a separate thread, and its result goes to
        // startupCallback.
        new ActivityFileReadThread(this, new File(Environment.getExternalStorageDirectory() + "/norlalin/data/config"), false, this.startupCallback).start();
        if (this.isBirthday) {
            final Bitmap bitmap = BitmapScaler.scale(BitmapFactory.decodeResource(this.getResources(), R.drawable.splash_img_birthday_2), this.screenWidth, this.screenHeight);
            this.splashImage.setImageBitmap(bitmap);
            // The birthday image stays up for 3 s instead of 1 s.
            this.handler.postDelayed(this.jumpTask, 3000L);
            return;
        }
        this.handler.postDelayed(this.jumpTask, 1000L);
    }
}
