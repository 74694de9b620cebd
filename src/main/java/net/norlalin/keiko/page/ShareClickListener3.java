package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

/**
 * Prepares the share content and shows the share panel from the clicked view.
 */
class ShareClickListener3 implements View.OnClickListener {
    final ResetPasswordPage owner;

    ShareClickListener3(ResetPasswordPage target) {
        this.owner = target;
    }

    @Override
    public void onClick(View v) {
        // Prepared first, so the panel shown next carries the current item's id as text.
        owner.app.sharer.prepare(owner.app.data.shareSource, owner.app.data.current.id+"", null);
        owner.app.sharer.show(
                v,
                owner.app.context.getResources().getString(R.string.share_xxx_says),
                owner.app.context.getResources().getString(R.string.default_share_text),
                owner.countrySelectListener
        );
    }
}
