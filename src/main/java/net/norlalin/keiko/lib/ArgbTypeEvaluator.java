/*
 * Interpolates packed ARGB colours for property animations. When a platform ArgbEvaluator is held
 * it delegates to it; otherwise it blends each 8-bit channel linearly and packs the channels back
 * into one int.
 */
package net.norlalin.keiko.lib;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;

public class ArgbTypeEvaluator implements TypeEvaluator {
    private ArgbEvaluator evaluator;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        if (evaluator != null) {
            return evaluator.evaluate(fraction, startValue, endValue);
        } else {
            // Each channel is taken out by shifting and masking, e.g. 0x80FF0000 gives A=128,
            // R=255, G=0, B=0.
            int startA = ((Integer) startValue >> 24) & 0xff;
            int startR = ((Integer) startValue >> 16) & 0xff;
            int startG = ((Integer) startValue >> 8) & 0xff;
            int startB = (Integer) startValue & 0xff;

            int endA = ((Integer) endValue >> 24) & 0xff;
            int endR = ((Integer) endValue >> 16) & 0xff;
            int endG = ((Integer) endValue >> 8) & 0xff;
            int endB = (Integer) endValue & 0xff;
            // Each channel becomes start + fraction × (end − start), truncated toward zero, so
            // fraction 0.5 from R=0 to R=255 gives 127.
            return ((startA + (int)(fraction * (endA - startA))) << 24) |
                    ((startR + (int)(fraction * (endR - startR))) << 16) |
                    ((startG + (int)(fraction * (endG - startG))) << 8) |
                    (startB + (int)(fraction * (endB - startB)));
        }
    }
}
