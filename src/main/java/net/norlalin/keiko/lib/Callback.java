/*
 * Base callback whose onResult ignores the result; subclasses override it.
 */
package net.norlalin.keiko.lib;

public class Callback {
    public void onResult(Object data) {
        // do nothing
    }
}
