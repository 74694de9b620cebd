package net.norlalin.keiko.comment;

/**
 * The comment input box that AppController keeps as dataStore: the comment panel under the name
 * its own listeners (CommentSelectAllListener, CommentSendOnEditorAction) use.
 */
public class CommentInputBox extends CommentPanel {
}
