/*
 * Orders Comic items by their update field, larger values first; equal values compare as 0.
 */
package net.norlalin.keiko.page;

import java.util.Comparator;

import net.norlalin.keiko.data.Comic;

class TimeDescComparator implements Comparator {
    final DownloadPage page;

    TimeDescComparator(DownloadPage parent) {
        page=parent;
    }
    @Override
    public int compare(Object a, Object b) {
        return compareByTime((Comic)a,(Comic)b);
    }

    public int compareByTime(Comic o1, Comic o2) {
        // E.g. update 5 against 9 returns 1, so the item with 9 sorts first.
        if (o1.update<o2.update) return 1;
        if (o1.update>o2.update) return - 1;
        return 0;
    }
}
