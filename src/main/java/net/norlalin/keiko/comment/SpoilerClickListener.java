package net.norlalin.keiko.comment;

import android.view.View;
import android.widget.ImageView;

class SpoilerClickListener implements View.OnClickListener {
    final SpoilerDialog owner;

    SpoilerClickListener(SpoilerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if(owner.app.userData.settings.showSpoiler) {
            owner.app.userData.setShowSpoiler(false);
        } else {
            owner.app.userData.setShowSpoiler(true);
        }

        if(owner.app.userData.settings.showSpoiler) {
            ((ImageView)owner.spoilerView.getChildAt(1)).setImageResource(2130968652);
        } else {
            ((ImageView)owner.spoilerView.getChildAt(1)).setImageResource(2130968651);
        }
    }
}
