/*
 * Models a comic whose chapters are keyed by chapter id, and converts it to and from JSON.
 * fromJson parses each chapter into a Chapter and hands them to populate, which rebuilds chapters
 * with ChapterEntry values; toJson casts those values back to ChapterEntry. The JSON keys are id,
 * title, cover, update_cover, update and chap, and each chapter object carries id, update_at,
 * type, status and att.
 */
package net.norlalin.keiko.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comic {
    public int id;
    public String cover;
    public String title;
    public boolean updateCover;
    public long update;
    public SparseArray chapters;

    public Comic() {
    }

    public Comic(int i, String t, String c, boolean u, SparseArray chaps,
            long update) {
        populate(i, t, c, u, chaps, update);
    }

    public void populate(int i, String t, String c, boolean u,
            SparseArray chaps, long update2) {
        id = i;
        title = t;
        cover = c;
        updateCover = u;
        // A new array on each call, so populating again drops earlier chapters.
        chapters = new SparseArray();
        // An update of 0 is treated as unset and replaced with the current time in milliseconds.
        if (update2 == 0) {
            update = new Date().getTime();
        } else {
            update = update2;
        }

        // chaps must be non-null and hold only Chapter values; note that this call passes status
        // before type, the reverse of Chapter's constructor.
        int size = chaps.size();
        for (int i2 = 0; i2 < size; i2++) {
            int key = chaps.keyAt(i2);
            Chapter chapter = (Chapter) chaps.valueAt(i2);
            ChapterEntry entry = new ChapterEntry(key, chapter.updateAt,
                    chapter.attachments, chapter.status, chapter.type);
            chapters.put(key, entry);
        }
    }

    /**
     * A missing key or wrong type anywhere aborts parsing, and the exception is swallowed, so
     * populate is not called and the object comes back unchanged. Returning this allows new
     * Comic().fromJson(json).
     */
    public Comic fromJson(JSONObject json) {
        try {
            int i = json.getInt("id");
            String t = json.getString("title");
            String c = json.getString("cover");
            boolean u = json.getBoolean("update_cover");
            long update = json.getLong("update");

            SparseArray chaps = new SparseArray();
            JSONArray ary = json.getJSONArray("chap");
            int len = ary.length();
            for (int i2 = 0; i2 < len; i2++) {
                JSONObject jj = ary.getJSONObject(i2);
                int chap = jj.getInt("id");
                JSONArray ary2 = jj.getJSONArray("att");
                int l2 = ary2.length();
                ArrayList atts = new ArrayList();
                for (int j = 0; j < l2; j++) {
                    atts.add(ary2.getString(j));
                }
                // A repeated chapter id overwrites the earlier one in the SparseArray.
                chaps.put(
                        chap,
                        new Chapter(jj.getInt("update_at"), atts, jj
                                .getInt("type"),
                                jj.getInt("status")));
            }
            populate(i, t, c, u, chaps, update);
        } catch (Exception e) {

        }

        return this;
    }

    public JSONObject toJson() {
        JSONObject comic = new JSONObject();
        try {
            comic.put("id", id);
            comic.put("title", title);
            comic.put("cover", cover);
            comic.put("update_cover", updateCover);
            comic.put("update", update);
            JSONArray chaps = new JSONArray();
            // If chapters is null, as after the no-arg constructor, size() throws, the catch
            // swallows it, and the result has the scalar keys but no "chap".
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                ChapterEntry chapter = (ChapterEntry) chapters.valueAt(i);
                JSONObject ch = new JSONObject();
                ch.put("id", chapters.keyAt(i));
                ch.put("update_at", chapter.updateAt);
                ch.put("type", chapter.type);
                ch.put("status", chapter.status);
                JSONArray atts = new JSONArray();
                int subSize = chapter.attachments.size();
                for (int j = 0; j < subSize; j++) {
                    atts.put(chapter.attachments.get(j));
                }
                ch.put("att", atts);
                chaps.put(ch);
            }

            comic.put("chap", chaps);
        } catch (Exception e) {
        }

        return comic;
    }
}
