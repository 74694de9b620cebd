/*
 * A static helper that re-indents a text line by line.
 */
package net.norlalin.keiko.display;

public class ParagraphIndenter {
    /**
     * Starts every line with two full-width spaces, as the reader does with chapter text.
     */
    public static String indentParagraphs(String text) {
        // split drops trailing empty strings, so trailing newlines are lost; blank lines in
        // between become lines holding only the indent.
        String[] lines = text.split("\n");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) out.append("\n");
            // trim removes each line's own surrounding whitespace first, so any old indentation is
            // replaced rather than doubled.
            out.append("　　").append(lines[i].trim());
        }
        return out.toString();
    }
}
