/*
 * Groups three lists, which start empty rather than null, with a float total height.
 */
package net.norlalin.keiko.data;

import java.util.ArrayList;

public class ListBundle {
    public ArrayList<Integer> names = new ArrayList<>();
    public ArrayList urls = new ArrayList();
    public ArrayList<Integer> ids = new ArrayList<>();
    public float totalHeight;
}
