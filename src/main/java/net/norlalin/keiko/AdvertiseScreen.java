/*
 * Shows a start-up advertisement for a stored number of seconds, then hands off to MainActivity.
 * onCreate reads the cached image path and the tick count from shared preferences, shows them, and
 * posts jumpRunnable on the handler one second later. From there AdvertiseCountdownTask drives the
 * countdown label. Every exit goes through jump, which builds the MainActivity intent, copies the
 * splash's "flo" and "fls" extras across and finishes this screen, so back never returns to the
 * ad.
 */
package net.norlalin.keiko;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Start-up ad. Shows the image the splash found cached ("adver_url") for "adver_tick" seconds,
 * then goes to MainActivity; a tap on the image opens MainActivity on "adver_link".
 */
public class AdvertiseScreen extends Activity {
    Activity activity;
    /**
     * Top spacer, grown by AdvertiseAttachListener on notched displays.
     */
    View adContainer;
    ImageView adImage;
    TextView skipView;
    Handler handler;
    Runnable jumpRunnable;
    /**
     * Seconds left on the skip label. AdvertiseCountdownTask jumps once this drops below zero.
     */
    int countdown;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full screen
        this.getWindow().setFlags(1024, 1024);
        this.activity = this;
        this.handler = new Handler();
        this.jumpRunnable = new AdvertiseCountdownTask(this);
        // This is the preferences file the ad keys are read from. If a key is missing, the
        // defaults "" and 0 are used.
        this.preferences = this.getSharedPreferences("net.norlalin.shareobject", 0);
        this.setContentView(R.layout.advertise_screen);
        this.adContainer = this.findViewById(R.id.status_bar_view_017c);
        this.adImage = (ImageView) this.findViewById(R.id.splash_image_0217);
        // decodeFile returns null for a path it cannot decode, and a null bitmap just leaves the
        // image view empty instead of failing.
        this.adImage.setImageBitmap(BitmapFactory.decodeFile(this.preferences.getString("adver_url", "")));
        this.adImage.setOnClickListener(new AdvertiseClickListener(this));
        this.skipView = (TextView) this.findViewById(R.id.skip_view_0074);
        this.skipView.setOnClickListener(new AdvertiseSkipListener(this));
        // Cutout handling needs API 28, where layoutInDisplayCutoutMode exists.
        if (Build.VERSION.SDK_INT >= 28) {
            this.findViewById(R.id.rid_0023).addOnAttachStateChangeListener(new AdvertiseAttachListener(this));
        }
        this.countdown = this.preferences.getInt("adver_tick", 0);
        // The label starts at the stored number of seconds. For example, a tick of 3 shows the
        // countdown string followed by "(3)".
        this.skipView.setText(this.getString(R.string.splash_countdown) + "(" + this.countdown + ")");
        // The first countdown step runs one second after this starting label appears.
        this.handler.postDelayed(this.jumpRunnable, 1000);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // The back key is ignored here, as on the splash screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Goes on to MainActivity with what the splash handed over: the link data and the home reply
     * ("flo", "fls").
     */
    final void jumpToMain() {
        // Passes on whatever data started this activity, which may be null. In that case
        // MainActivity gets an intent with no link.
        this.jump(this.getIntent().getData());
    }

    final void jumpToLink() {
        // A tap replaces the launch data with the stored ad link, but the home reply extras are
        // still carried over by jump.
        this.jump(Uri.parse(this.preferences.getString("adver_link", "")));
    }

    /**
     * Both exits share this path. finish() comes after startActivity so the ad leaves the back
     * stack. If an extra is absent in the incoming intent, it is copied as null.
     */
    private void jump(Uri data) {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setData(data);
        intent.putExtra("flo", this.getIntent().getStringExtra("flo"));
        intent.putExtra("fls", this.getIntent().getStringExtra("fls"));
        this.startActivity(intent);
        this.finish();
    }
}
