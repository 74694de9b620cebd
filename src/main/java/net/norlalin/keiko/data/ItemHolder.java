/*
 * Holds one Page reference in a public field, with no behavior.
 */
package net.norlalin.keiko.data;

import net.norlalin.keiko.lib.Page;

public class ItemHolder {
    public Page item;
}
