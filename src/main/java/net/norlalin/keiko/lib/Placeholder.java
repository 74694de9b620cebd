/*
 * Provides one method that does nothing when called.
 */
package net.norlalin.keiko.lib;

public class Placeholder {
    public void doNothing() {

        /* nothing happens! */

    }
}
