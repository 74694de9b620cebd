/*
 * Handles the select-all control by clicking volume headers. It first counts headers tagged "1"
 * against all others, then clicks a subset of them chosen from those counts. Each click goes
 * through the header's own listener, so this class never sets tags itself.
 */
package net.norlalin.keiko.page;

import android.view.View;

import net.norlalin.keiko.R;

class ToggleAllClickListener implements View.OnClickListener {
    final FileActionHandler owner;

    ToggleAllClickListener(FileActionHandler host) {
        owner = host;
    }

    // Each volume adds five views to the container; the volume header comes first.
    @Override
    public void onClick(View v) {
        int childCount = owner.chapterContainer.getChildCount();
        int selectedCount = 0;
        int unselectedCount = 0;
        // Headers sit at 0, 5, 10 and so on; a header tagged 2, meaning partly selected, counts as
        // unselected.
        for (int i = 0; i < childCount; i += 5) {
            if (owner.chapterContainer.getChildAt(i).getTag(R.id.tag_selected_state).toString().equals("1")) {
                selectedCount++;
            } else {
                unselectedCount++;
            }
        }
        // All three tests use the counts taken before any click, so at most one branch runs. In a
        // mix only headers reading "0" are clicked: tags 1, 0, 2 click just the second header.
        if (selectedCount != 0 && unselectedCount != 0) {
            for (int i = 0; i < childCount; i += 5) {
                if (owner.chapterContainer.getChildAt(i).getTag(R.id.tag_selected_state).toString().equals("0")) {
                    owner.chapterContainer.getChildAt(i).performClick();
                }
            }
        }
        // When every header reads "1", each one is clicked.
        if (selectedCount != 0 && unselectedCount == 0) {
            for (int i = 0; i < childCount; i += 5) {
                if (owner.chapterContainer.getChildAt(i).getTag(R.id.tag_selected_state).toString().equals("1")) {
                    owner.chapterContainer.getChildAt(i).performClick();
                }
            }
        }
        if (selectedCount == 0 && unselectedCount != 0) {
            for (int i = 0; i < childCount; i += 5) {
                if (owner.chapterContainer.getChildAt(i).getTag(R.id.tag_selected_state).toString().equals("0")) {
                    owner.chapterContainer.getChildAt(i).performClick();
                }
            }
        }
    }
}
