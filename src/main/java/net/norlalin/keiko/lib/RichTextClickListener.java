/*
 * Click listener that sets a kRichText's max lines to 0 and redraws it, then removes itself and
 * makes the view unclickable, so it acts only once.
 */
package net.norlalin.keiko.lib;

import android.view.View;

class RichTextClickListener implements View.OnClickListener
{
    final kRichText text;

    RichTextClickListener(kRichText text) {
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        text.setMaxLines(0);
        text.invalidate();
        text.setOnClickListener(null);
        text.setClickable(false);
    }
}
