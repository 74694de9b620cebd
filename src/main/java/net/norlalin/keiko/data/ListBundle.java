package net.norlalin.keiko.data;

import java.util.ArrayList;

/**
 * All three lists start empty, and totalHeight starts at 0.
 */
public class ListBundle {
    public ArrayList names = new ArrayList();
    public ArrayList urls = new ArrayList();
    public ArrayList ids = new ArrayList();
    public float totalHeight;
}
