/*
 * Moves the reward dialog's slider from collapsedMargin to expandedMargin by rewriting its left
 * margin on each animation frame.
 */
package net.norlalin.keiko.comment;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class SlideInAnimation extends Animation {
    final RewardDialog owner;
    SlideInAnimation(RewardDialog owner) { this.owner = owner; }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)owner.sliderImage.getLayoutParams();
        // Linear in interpolatedTime; at 0.5 with 85 and 145 px this gives 85 + 30 = 115.
        params.leftMargin = owner.collapsedMargin + (int)((owner.expandedMargin - owner.collapsedMargin) * interpolatedTime);
        owner.sliderImage.setLayoutParams(params);
    }
}
