/*
 * Holds one chapter's update time, attachment list, type and status; a null list becomes a new
 * empty one, so attachments is never null.
 */
package net.norlalin.keiko.data;

import java.util.ArrayList;

public class Chapter {
    public int updateAt;
    public ArrayList attachments;
    public int type;
    public int status;

    public Chapter(int a, ArrayList b, int t, int s) {
        updateAt = a;
        type = t;
        status = s;
        if (b == null) {
            attachments = new ArrayList();
        } else {
            attachments = b;
        }
    }
}
