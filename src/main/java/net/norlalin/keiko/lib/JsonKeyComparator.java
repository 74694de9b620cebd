/*
 * Orders JSON objects by comparing the string under one key as text, in descending order.
 */
package net.norlalin.keiko.lib;

import java.util.Comparator;

import org.json.JSONObject;

public class JsonKeyComparator implements Comparator {
    private String sortKey = "update";
    /**
     * Never changed after construction, so every comparison is descending.
     */
    private boolean descending = true;


    public JsonKeyComparator(String key) {
        this.sortKey = key;
    }


    @Override
    public int compare(Object a, Object b) {
        return compareByKey((JSONObject)a, (JSONObject)b);
    }


    /**
     * Missing keys read as the empty string and so sort last. Values compare as text, so "9" comes
     * before "10" in this descending order.
     */
    public int compareByKey(JSONObject a, JSONObject b) {
        String str1 = a.optString(this.sortKey);
        String str2 = b.optString(this.sortKey);

        if (this.descending) {
            if (str1.compareTo(str2) < 0)
                return 1;
            else if (str1.compareTo(str2) > 0)
                return -1;
        }
        else {
            if (str1.compareTo(str2) < 0)
                return -1;
            else if (str1.compareTo(str2) > 0)
                return 1;
        }

        return 0;
    }
}
