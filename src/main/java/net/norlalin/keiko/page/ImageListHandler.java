/*
 * Turns a JSON list of image items into per-chapter data on a FileActionHandler. chapterImages
 * gets each item's min700 image URL, grouped by cid in reply order, and chapterBonus gets a
 * running size total per cid. When the owner is visible, the chapter list is rebuilt through a
 * posted BuildChapterListRunnable; otherwise needsRefresh marks it for later. A non-zero code or
 * any exception shows an error and leaves the page.
 */
package net.norlalin.keiko.page;

import java.util.ArrayList;

import net.norlalin.keiko.R;
import net.norlalin.keiko.lib.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class ImageListHandler extends JsonResponseHandler {

    final FileActionHandler owner;

    ImageListHandler(FileActionHandler handler) {
        super();
        owner = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 0) {
                JSONArray aPath = response.getJSONObject("data").getJSONArray("items");
                // Both maps are emptied first, so a reply replaces earlier data instead of adding
                // to it.
                owner.chapterBonus.clear();
                owner.chapterImages.clear();
                int lastCid;
                for (int i = 0, iSize = aPath.length(); i < iSize; i++) {
                    JSONObject oImage = aPath.getJSONObject(i);
                    lastCid = oImage.getInt("cid");
                    int w = oImage.getInt("w");
                    int h = oImage.getInt("h");
                    // -999 stands for a cid not seen yet, which starts that cid's total at 0.
                    if (owner.chapterBonus.get(lastCid, -999) == -999) {
                        owner.chapterBonus.put(lastCid, 0);
                    }
                    int bonus = owner.chapterBonus.get(lastCid);
                    // Images narrower than 700 add their raw size; wider ones are scaled below.
                    if (w < 700) {
                        bonus += oImage.getInt("size");
                    } else {
                        // Scale the size to an image width of 700
                        int imageSize = (int)(700 / (float) w * h);
                        // Example: w 1400, h 2000 and size 1000 give a scaled height of 1000, so
                        // the factor is 1000*700/(1400*2000) = 0.25, and 0.25*1000*1.2 adds 300.
                        bonus += (int) (imageSize * 700f / (w * h) * oImage.getInt("size") * 1.2f);
                    }
                    owner.chapterBonus.put(lastCid, bonus);
                    ArrayList<String> images;
                    if (owner.chapterImages.get(lastCid, null) != null) {
                        images = owner.chapterImages.get(lastCid);
                    } else {
                        images = new ArrayList<>();
                    }
                    owner.app.settings.getClass();
                    images.add("https://images.bookcdn.example/v1/image/jump?X-DEVICE=1&path=" + oImage.getString("path") + "&type=book&size=min700");
                    owner.chapterImages.put(lastCid, images);
                }

                // visibleState 1 is the visible case; posting to root queues the rebuild on the
                // view's message queue.
                if (owner.visibleState == 1) {
                    owner.root.post(new BuildChapterListRunnable(this));
                } else {
                    owner.needsRefresh = true;
                }
            } else {
                showToast(R.id.error_text_unknown);
            }
        } catch (Exception ex) {
            showToast(R.id.error_text_unknown);
        }
    }

    @Override
    public void showToast(int resourceId) {
        // The base error handling runs first, then the page is left.
        super.showToast(resourceId);
        owner.app.goBack();
    }
}
