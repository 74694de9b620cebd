/*
 * Resizes the left and right border views of the reader border dialog live as the horizontal seek
 * bar moves, and stores the value in the owner's horizontalMargin.
 */
package net.norlalin.keiko.comment;

import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class HorizontalSeekListener implements OnSeekBarChangeListener {
    final ReaderBorderDialog owner;
    HorizontalSeekListener(ReaderBorderDialog owner) { this.owner = owner; }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from show() are skipped, because show() sizes the borders
        // itself.
        if(!fromUser) return;

        owner.horizontalMargin = progress;

        // The width is the progress plus 10 dp, converted to pixels; for example, progress 5 at
        // density 2 gives (5+10)*2 = 30 px.
        owner.borderParams = new RelativeLayout.LayoutParams((int)((progress + 10) * owner.app.displayMetrics.density), LayoutParams.MATCH_PARENT);
        owner.leftBorder.setLayoutParams(owner.borderParams);

        // A fresh params object is needed because the right border adds an align-right rule that
        // the left border must not share.
        owner.borderParams = new RelativeLayout.LayoutParams((int)((progress + 10) * owner.app.displayMetrics.density), LayoutParams.MATCH_PARENT);
        owner.borderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
        owner.rightBorder.setLayoutParams(owner.borderParams);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
