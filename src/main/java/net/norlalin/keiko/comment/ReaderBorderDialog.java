/*
 * Popup that previews the reader's page margins as four border views sized from two seek bars.
 * show loads the saved margins from settings into the seek bars and sizes the borders.
 * VerticalSeekListener and HorizontalSeekListener then resize the borders live and store the
 * picked values in verticalMargin and horizontalMargin, which this class itself does not write
 * back to settings. Close, cancel and dismiss are gated by the optional DefaultHandler.
 */
package net.norlalin.keiko.comment;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.BaseDialog;
import net.norlalin.keiko.lib.DefaultHandler;

public class ReaderBorderDialog extends BaseDialog {
    View topBorder;
    View bottomBorder;
    View leftBorder;
    View rightBorder;
    /**
     * Scratch params shared with the seek listeners; each border gets a new instance, so no two
     * views share one params object.
     */
    RelativeLayout.LayoutParams borderParams;

    private SeekBar verticalSeek;
    private SeekBar horizontalSeek;

    /**
     * These hold the raw seek bar values, without the +20 and +10 dp offsets that are added when
     * sizing the borders.
     */
    public int verticalMargin;
    public int horizontalMargin;
    private DefaultHandler listener;

    public ReaderBorderDialog() {
        super(R.layout.popup_reader_border, "dReaderBorder");
    }

    @Override
    public void onCreated() {
        topBorder = contentView.findViewById(R.id.topBorder);
        bottomBorder = contentView.findViewById(R.id.bottomBorder);
        leftBorder = contentView.findViewById(R.id.leftBorder);
        rightBorder = contentView.findViewById(R.id.rightBorder);
        verticalSeek = (SeekBar)contentView.findViewById(R.id.verticalBorderSeek);
        verticalSeek.setOnSeekBarChangeListener(new VerticalSeekListener(this));
        horizontalSeek = (SeekBar)contentView.findViewById(R.id.horizontalBorderSeek);
        horizontalSeek.setOnSeekBarChangeListener(new HorizontalSeekListener(this));
    }

    public void show(View convertView, DefaultHandler listener) {
        // Creates the views on first show so the seek bars and borders exist.
        if(!shown) createDialog(true);
        this.listener = listener;

        // Each show reloads the fields from settings, so unsaved values from an earlier show are
        // discarded.
        horizontalMargin = app.settings.style.horizontalMargin;
        verticalMargin = app.settings.style.verticalMargin;
        // These setProgress calls aren't from the user, so the seek listeners skip them and the
        // borders are sized explicitly below.
        verticalSeek.setProgress(verticalMargin);
        horizontalSeek.setProgress(horizontalMargin);

        // Top and bottom height is the margin plus 20 dp; for example, margin 10 at density 2
        // gives 60 px.
        borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((app.settings.style.verticalMargin + 20) * app.displayMetrics.density));
        topBorder.setLayoutParams(borderParams);

        borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)((app.settings.style.verticalMargin + 20) * app.displayMetrics.density));
        // The bottom border needs its own params, carrying the align-bottom rule.
        borderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBorder.setLayoutParams(borderParams);

        // The sides use a smaller 10 dp offset; margin 10 at density 2 gives 40 px.
        borderParams = new RelativeLayout.LayoutParams((int)((app.settings.style.horizontalMargin + 10) * app.displayMetrics.density), LayoutParams.MATCH_PARENT);
        leftBorder.setLayoutParams(borderParams);

        borderParams = new RelativeLayout.LayoutParams((int)((app.settings.style.horizontalMargin + 10) * app.displayMetrics.density), LayoutParams.MATCH_PARENT);
        borderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBorder.setLayoutParams(borderParams);

        super.showView(convertView);
    }

    @Override
    public void closeDialog() {
        // With a listener present, closing goes ahead only when isBusy returns false.
        if(listener != null) { if(!listener.isBusy()) super.closeDialog(); }
        else super.closeDialog();
    }

    @Override
    public void cancelDialog() {
        // With a listener present, cancelling goes ahead only when isReady returns false.
        if(listener != null) { if(!listener.isReady()) super.cancelDialog(); }
        else super.cancelDialog();
    }

    @Override
    public void onDismissed() {
        // With a listener present, the base dismissal runs only when isActive returns false.
        if(listener != null) { if(!listener.isActive()) super.onDismissed(); }
        else super.onDismissed();
    }
}
