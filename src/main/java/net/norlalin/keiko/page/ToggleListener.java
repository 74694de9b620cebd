package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.ItemSelectCallback;

class ToggleListener extends ItemSelectCallback {
    final CommentFragment owner;

    ToggleListener(CommentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int index) {
        // Only index 1 toggles the review-only filter; every other index is ignored. After the
        // flip, owner.reload() runs.
        if (index == 1) {
            owner.reviewOnly = !owner.reviewOnly;
            owner.reload();
        }
    }
}
