/*
 * KeyboardWatcher calls these, passing the height in pixels that lies below the visible frame.
 */
package net.norlalin.keiko.display;

public interface KeyboardHeightListener {
    void onKeyboardShown(int height);

    void onKeyboardHidden(int height);
}
