/*
 * Checks that resource numbers the app relies on still match the generated R class. An emoji name
 * must map to a drawable id and back again, and literal numbers must still name the expected
 * string and drawable.
 */
package net.norlalin.keiko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import net.norlalin.keiko.data.EmojiMaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void emojiNamesReachTheirDrawables() {
        Context context = RuntimeEnvironment.getApplication();
        // Unboxing throws a NullPointerException when the name is missing from nameToId, which
        // fails the test.
        int id = EmojiMaps.nameToId.get("盯");
        assertEquals("盯", EmojiMaps.idToName.get(id));
        assertNotNull(context.getDrawable(id));
    }

    @Test
    public void pinnedLiteralNumbersAreTheNamedResources() {
        Context context = RuntimeEnvironment.getApplication();
        // SplashScreen and the countdown tasks use these resources by number.
        assertEquals(R.string.splash_countdown, 0x7f0901d1);
        assertEquals(context.getString(R.string.splash_countdown), context.getString(0x7f0901d1));
        // The drawable is checked by its entry name, because a number that shifted to another
        // resource would still load something.
        assertEquals("splash_screen", context.getResources().getResourceEntryName(0x7f060054));
    }
}
