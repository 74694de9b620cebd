/*
 * Moves the reward dialog's slider from expandedMargin back to collapsedMargin by rewriting its
 * left margin on each animation frame.
 */
package net.norlalin.keiko.comment;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class SlideOutAnimation extends Animation {
    final RewardDialog owner;
    SlideOutAnimation(RewardDialog owner) { this.owner = owner; }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)owner.sliderImage.getLayoutParams();
        // Linear in interpolatedTime; at 0.25 with 85 and 145 px this gives 145 - 15 = 130.
        params.leftMargin = owner.expandedMargin - (int)((owner.expandedMargin - owner.collapsedMargin) * interpolatedTime);
        owner.sliderImage.setLayoutParams(params);
    }
}
