package net.norlalin.keiko.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplacementDictionaryTest {
    @Test
    public void serverTextTurnsTraditionalAndSearchWordsSimplified() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A reply as the server sends it: escaped, with a quote that must stay escaped.
        String body = "{\"name\":\"\\u4e66\\u8bf4 \\u0022A\\u0022\"}";
        JSONObject json = new JSONObject(ReplacementDictionary.translateFor(context, ReplacementDictionary.decodeUnicodeEscapes(body), 0));
        assertEquals("書說 \"A\"", json.getString("name"));
        assertEquals("书说 ok", ReplacementDictionary.translateFor(context, "書說 ok", 1));
    }
}
