/*
 * Deletes the cached copies of the chapters selected on the page. isBusy() gathers the view ids of
 * rows tagged "1" across every volume's chapter list. It passes them to deleteChapters with
 * downloadResultCallback, which leaves the page on success, or goes back at once when nothing is
 * selected.
 */
package net.norlalin.keiko.page;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;

class DownloadSelectedCallback extends DefaultHandler {
    final FileActionHandler owner;

    DownloadSelectedCallback(FileActionHandler host) {
        owner = host;
    }

    @Override
    public boolean isBusy() {
        try {
            ArrayList<Integer> selectedChapterIds = new ArrayList<>();
            int volumeCount = owner.volumeGroups.length();
            for (int i = 0; i < volumeCount; i++) {
                LinearLayout targetVolume = (LinearLayout) owner.chapterContainer.findViewById(owner.volumeGroups.getJSONObject(i).getInt("id"));
                int chapterCount = targetVolume.getChildCount();
                for (int j = 0; j < chapterCount; j++) {
                    View currentChapterView = targetVolume.getChildAt(j);
                    if (currentChapterView.getTag(R.id.tag_selected_state) != null && currentChapterView.getTag(R.id.tag_selected_state).toString().equals("1")) {
                        selectedChapterIds.add(currentChapterView.getId());
                    }
                }
            }
            if (selectedChapterIds.size() > 0) {
                // selectionBar is made visible while the deletion runs; leaving the page is left
                // to DownloadResultCallback.
                owner.selectionBar.setVisibility(View.VISIBLE);
                owner.app.settings.downloads.deleteChapters(owner.bookId, selectedChapterIds, owner.downloadResultCallback);
            } else {
                owner.app.goBack();
            }
        } catch (Exception ignored) {
        }
        // False is returned on every path, including after a swallowed exception.
        return false;
    }
}
