/*
 * Toggle switch built from an inflated layout. Turning it on fades two icons in and slides the
 * knob right by 20 dp; turning it off reverses both, each over 150 ms. Neither method checks the
 * current state, so repeated calls replay the animation.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.norlalin.keiko.R;

public class kSwitchBox extends RelativeLayout {
    /**
     * Written only by turnOn and turnOff; setting it directly does not move the switch.
     */
    public boolean checked = false;

    private ImageView leftIcon;
    private ImageView rightIcon;
    private RelativeLayout slider;
    private AlphaAnimation fadeIn, fadeOut;
    private TranslateAnimation slideLeft, slideRight;
    private DisplayMetrics metrics;

    public kSwitchBox(Context context) {
        this(context, null);
    }

    public kSwitchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.switch_box, this, true);

        metrics = context.getResources().getDisplayMetrics();

        leftIcon = (ImageView)findViewById(R.id.left_half);
        rightIcon = (ImageView)findViewById(R.id.right_half);
        slider = (RelativeLayout)findViewById(R.id.switch_slider);

        // A zero-length fade-out with fill-after hides both icons at once, matching the initial
        // off state; fadeOut is then replaced by the 150 ms version.
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(0);
        fadeOut.setFillAfter(true);
        leftIcon.startAnimation(fadeOut);
        rightIcon.startAnimation(fadeOut);

        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);
        fadeIn.setFillAfter(true);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        fadeOut.setFillAfter(true);

        // The 20 dp shift is converted to pixels through the screen density, e.g. 40 px at density
        // 2.
        slideRight = new TranslateAnimation(0, 20*metrics.density, 0, 0);
        slideRight.setDuration(150);
        slideRight.setFillAfter(true);

        slideLeft = new TranslateAnimation(20*metrics.density, 0, 0, 0);
        slideLeft.setDuration(150);
        slideLeft.setFillAfter(true);
    }

    public void turnOn(){
        this.checked = true;
        leftIcon.startAnimation(fadeIn);
        rightIcon.startAnimation(fadeIn);
        slider.startAnimation(slideRight);
    }

    public void turnOff(){
        this.checked = false;
        leftIcon.startAnimation(fadeOut);
        rightIcon.startAnimation(fadeOut);
        slider.startAnimation(slideLeft);
    }
}
