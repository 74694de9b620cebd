/*
 * Fades the home page header overlay in proportion to the scroll position, measured from the
 * overlay padding.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.BoundsListener;

class OverlayScrollListener implements BoundsListener
{
    final HomePageView owner;

    OverlayScrollListener(HomePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBoundsChanged(int l, int t, int oldl, int oldt)
    {
        int curTop = t - owner.overlayPaddingTop;

        // Fade the header overlay in as the content scrolls past the offset
        if (curTop < 1)
        {
            owner.overlayView.setAlpha(0);
        }
        else if (curTop > owner.overlayOffset)
        {
            owner.overlayView.setAlpha(1);
        }
        else if (curTop > 1 && curTop < owner.overlayOffset)
        {
            // Example: with overlayOffset 200 and curTop 50, alpha is 0.25. When curTop is exactly
            // 1 or exactly overlayOffset, no branch matches and the alpha stays as it was.
            float ratio = ((float)curTop / (float)owner.overlayOffset);
            owner.overlayView.setAlpha(ratio);
        }
    }
}
