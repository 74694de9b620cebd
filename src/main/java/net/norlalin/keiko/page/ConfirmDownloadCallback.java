/*
 * Queues the selected chapters for download once a text format has been picked. isBusy() saves the
 * picked type as the new default. It then turns every chapter row tagged as selected, in each
 * volume's list, into a Chapter keyed by chapter id and passes them with the book details to
 * saveBook. A positive result starts or resumes the status poller, subject to a network check, or
 * shows a mobile-network prompt that cancelCallback answers. An empty selection or a zero result
 * just leaves the page. Any exception inside the try is swallowed, and the method then returns
 * super.isBusy().
 */
package net.norlalin.keiko.page;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.DefaultHandler;
import net.norlalin.keiko.data.Chapter;

class ConfirmDownloadCallback extends DefaultHandler {
    final FileActionHandler owner;

    ConfirmDownloadCallback(FileActionHandler host) {
        owner = host;
    }

    @Override
    public boolean isBusy() {
        // selectedKey is the key chosen in the picker that DownloadTypeClickListener filled from
        // typeOptions, so "1" or "2".
        int type = Integer.valueOf(owner.app.pageCache.selectedKey);
        owner.app.settings.setDownloadType(type);
        try {
            SparseArray<Chapter> selectedChapters = new SparseArray<>();
            int volumeCount = owner.volumeGroups.length();
            for (int i = 0; i < volumeCount; i++) {
                // buildChapterList gives each volume's chapter list the volume id as its view id,
                // so the list is found directly by that id.
                LinearLayout targetVolume = (LinearLayout) owner.chapterContainer.findViewById(owner.volumeGroups.getJSONObject(i).getInt("id"));
                int chapterCount = targetVolume.getChildCount();
                for (int j = 0; j < chapterCount; j++) {
                    View currentChapterView = targetVolume.getChildAt(j);
                    // The tag holds an Integer, so it is compared through toString(); only rows
                    // reading "1" are queued.
                    if (currentChapterView.getTag(R.id.tag_selected_state) != null && currentChapterView.getTag(R.id.tag_selected_state).toString().equals("1")) {
                        // The date comes from the row's tag and the image list from chapterImages
                        // under the same chapter id.
                        Chapter current = new Chapter(Integer.valueOf(currentChapterView.getTag(R.id.tag_chapter_time).toString()), (ArrayList) owner.chapterImages.get(currentChapterView.getId()), type, 0);
                        selectedChapters.put(currentChapterView.getId(), current);
                    }
                }
            }
            if (selectedChapters.size() > 0) {
                // Any positive count from saveBook appears in the toast in place of "AA" and leads
                // to polling; zero only goes back.
                int failedCount = owner.app.settings.downloads.saveBook(owner.bookId, owner.bookName, owner.bookAuthor, owner.bookJson, selectedChapters);
                if (failedCount > 0) {
                    Toast.makeText(owner.app.activity, owner.app.activity.getString(R.string.format_download_queue_status).replace("AA", "" + failedCount), Toast.LENGTH_SHORT).show();
                    owner.app.settings.downloads.errorState = 1;
                    if (!owner.app.statusPoller.running) {
                        // Network type 1 starts at once; any other type starts only if mobile
                        // downloads are allowed, otherwise the user is asked first.
                        if (owner.app.networkStatus.getNetworkType() == 1) {
                            owner.app.statusPoller.start();
                            owner.app.goBack();
                        } else if (owner.app.settings.settings.allowMobileDownload) {
                            owner.app.statusPoller.start();
                            owner.app.goBack();
                        } else {
                            owner.app.pageManager.show(owner.chapterContainer, owner.app.activity.getString(R.string.notice_create_offline_cache), owner.app.activity.getString(R.string.notice_create_offline_cache), owner.app.activity.getString(R.string.format_mobile_network_download_prompt).replace("ABC", owner.app.networkStatus.getTypeName()), owner.cancelCallback);
                        }
                    } else {
                        // A poller that is already running is unpaused before start() is called
                        // again.
                        owner.app.statusPoller.setPaused(false);
                        owner.app.statusPoller.start();
                        owner.app.goBack();
                    }
                } else {
                    owner.app.goBack();
                }
            } else {
                owner.app.goBack();
            }
        } catch (Exception ignored) {
        }
        return super.isBusy();
    }
}
