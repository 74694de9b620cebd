/*
 * For code 0 with at least one item, rebuilds the illustration URL and title lists from the items.
 * It picks a background URL, shows the play button and secondary image, and calls loadBackground.
 * With zero items the earlier lists stay as they were. showToast is empty, so error codes and
 * parse failures change nothing on screen.
 */
package net.norlalin.keiko.page;

import android.view.View;

import java.util.ArrayList;

import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class ImageListResponseHandler extends JsonResponseHandler {

    final BookDetailPage page;

    ImageListResponseHandler(BookDetailPage page) {
        this.page = page;
    }

    @Override
    public void showToast(int message) {

    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                JSONArray items = response.getJSONObject("data").getJSONArray("items");
                int imageCount = items.length();

                if (imageCount > 0) {
                    // The old lists are emptied before new ones replace them, so any other holder
                    // of the old list objects sees them empty.
                    page.illustrationUrls.clear();
                    page.illustrationTitles.clear();
                    page.illustrationUrls = new ArrayList<>();
                    page.illustrationTitles = new ArrayList<>();
                    // Reset to "" first; if every item is gray, it stays empty.
                    page.backgroundUrl = "";

                    for (int i = 0; i < imageCount; i++) {
                        JSONObject item = items.getJSONObject(i);
                        // The item's path is appended as is, and the URL asks for the min1200good
                        // size.
                        page.illustrationUrls.add("https://images.example/v1/image/jump?X-DEVICE=1&path=" +
                                item.getString("path") + "&type=book&size=min1200good");
                        // Looks up the volume name by vid, with "" when it is missing, e.g. "Vol
                        // 1" and book "X" give "Vol 1 - X".
                        page.illustrationTitles.add(page.volumeNames.get(item.getInt("vid"), "") + " - " + page.bookName);

                        // Each non-gray item overwrites the URL, so the last non-gray item sets
                        // the min250 background.
                        if (!item.getBoolean("gray"))
                            page.backgroundUrl = "https://images.example/v1/image/jump?X-DEVICE=1&path=" +
                                    item.getString("path") + "&type=book&size=min250";
                    }

                    page.playButton.setVisibility(View.VISIBLE);
                    page.secondaryImage.setVisibility(View.VISIBLE);
                    page.loadBackground();
                }
            }
        } catch (Exception e) {
            showToast(2131034373);
        }
    }
}
