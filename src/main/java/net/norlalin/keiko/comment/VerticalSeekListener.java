/*
 * Resizes the top and bottom border views of the reader border dialog live as the vertical seek
 * bar moves, and stores the value in the owner's verticalMargin.
 */
package net.norlalin.keiko.comment;

import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class VerticalSeekListener implements OnSeekBarChangeListener {
    final ReaderBorderDialog owner;
    VerticalSeekListener(ReaderBorderDialog owner) { this.owner = owner; }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from show() are skipped, because show() sizes the borders
        // itself.
        if(!fromUser) return;

        owner.verticalMargin = progress;

        // The height is the progress plus 20 dp, converted to pixels; for example, progress 5 at
        // density 2 gives (5+20)*2 = 50 px.
        owner.borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((progress + 20) * owner.app.displayMetrics.density));
        owner.topBorder.setLayoutParams(owner.borderParams);

        // A fresh params object is needed because the bottom border adds an align-bottom rule that
        // the top border must not share.
        owner.borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((progress + 20) * owner.app.displayMetrics.density));
        owner.borderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
        owner.bottomBorder.setLayoutParams(owner.borderParams);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
