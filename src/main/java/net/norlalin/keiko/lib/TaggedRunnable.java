/*
 * Runnable that carries an integer code and an optional data object, which is null with the
 * one-argument constructor; its run does nothing.
 */
package net.norlalin.keiko.lib;

public class TaggedRunnable implements Runnable
{
    public Object data;
    public int code;

    public TaggedRunnable(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public TaggedRunnable(int code) {
        this.code = code;
        data = null;
    }

    @Override
    public void run() {
        //do nothing
    }
}
