/*
 * Adds a numeric id to a Chapter so that a download-index entry can be found by it.
 */
package net.norlalin.keiko.data;

import java.util.ArrayList;

/**
 * A chapter of the download index: a Chapter with its id. status 0 is queued, 1 downloaded,
 * 2 failed.
 */
public class ChapterEntry extends Chapter {
    public int id;

    public ChapterEntry(int id, int updateAt, ArrayList attachments, int status, int type) {
        // Chapter's constructor takes type before status, the reverse of this constructor's order,
        // so the two are swapped when passed on.
        super(updateAt, attachments, type, status);
        this.id = id;
    }
}
