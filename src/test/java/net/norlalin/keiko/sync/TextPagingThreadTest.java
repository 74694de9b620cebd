/*
 * Runs one chapter containing an [attach] picture through both TextPagingThread and
 * TextLayoutThread. It checks that both split it the same way: the indented first line comes
 * first, then a picture page, and there are more than three pages in all. A small EventSink
 * subclass collects both page lists from event 3.
 */
package net.norlalin.keiko.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.norlalin.keiko.lib.EventSink;
import net.norlalin.keiko.lib.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPagingThreadTest {
    static class Pages extends EventSink {
        List pages, layout;

        @Override
        public void onEventWithData(int event, Object data) {
            // The first event-3 list is taken as the paging result and the second as the layout
            // result. That is why the test waits for one thread to finish before starting the
            // next.
            if (event == 3) {
                if (pages == null) pages = (List) data;
                else layout = (List) data;
            }
        }
    }

    @Test
    public void chapterWithAnImageIsSplitIntoPages() throws Exception {
        TestApp.wire(null);
        // The attach tag carries a path followed by three numbers; only the path is checked below.
        StringBuilder text = new StringBuilder("First line.\n[attach]img/1.jpg,800,1200,5000[/attach]\n");
        for (int i = 0; i < 40; i++) text.append("Line ").append(i).append(" of the chapter.\n");
        Pages sink = new Pages();
        new TextPagingThread(text.toString(), 20, 1.5f, 400, 300, sink).start();
        TestApp.await(() -> sink.pages != null);
        new TextLayoutThread(text.toString(), 20, 1.5f, 400, sink).start();
        TestApp.await(() -> sink.layout != null);

        for (List pages : new List[] {sink.pages, sink.layout}) {
            // The input line has no indent, so both threads must add the two full-width spaces in
            // front of it.
            assertEquals("　　First line.", ((ArrayList) pages.get(0)).get(0));
            ArrayList image = (ArrayList) pages.get(1);
            // A picture page is a list whose first item is the [[IMG]] marker and whose second
            // item is the path.
            assertEquals("[[IMG]]", image.get(0));
            assertEquals("img/1.jpg", image.get(1));
            assertTrue(pages.size() > 3);
        }
    }
}
