/*
 * Exposes one shared instance of each emoji map; final fixes only the references, not the map
 * contents.
 */
package net.norlalin.keiko.data;

import java.util.HashMap;

public class EmojiMaps {
    public final static HashMap<String, Integer> nameToId = new EmojiNameToIdMap();
    public final static HashMap<Integer, String> idToName = new EmojiIdToNameMap();
}
