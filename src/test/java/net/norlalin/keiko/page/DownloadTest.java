package net.norlalin.keiko.page;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;

import net.norlalin.keiko.AppTest;
import net.norlalin.keiko.R;

import org.junit.Test;

public class DownloadTest extends AppTest {

    void step(String name, Runnable r) {
        try { r.run(); } catch (Throwable t) { System.out.println("EXPLORE STEP " + name + " FAILED " + t); t.printStackTrace(System.out); }
    }

    @Test
    public void explore() throws Exception {
        signIn(1);
        launch();
        step("volpage", () -> {
            assertTrue(app.navigateTo(FileActionHandler.class));
            FileActionHandler f = (FileActionHandler) app.currentPage;
            f.setBookInfo(102, "Clockwork Garden", "");
            idleFor(() -> f.chapterContainer.getChildCount() > 0, 5000);
            System.out.println("EXPLORE vol children=" + f.chapterContainer.getChildCount() + " top=" + app.getTopPage().getClass().getSimpleName());
            f.root.findViewById(R.id.submit_button).performClick(); idle(500);
            System.out.println("EXPLORE picker rows=" + app.pageCache.itemContainer.getChildCount() + " key=" + app.pageCache.selectedKey);
            app.pageCache.itemContainer.getChildAt(1).performClick(); idle(300);
            app.pageCache.contentView.findViewById(R.id.dialog_submit).performClick(); idle(500);
            System.out.println("EXPLORE after confirm books=" + app.settings.downloads.books.keySet() + " top=" + app.getTopPage().getClass().getSimpleName() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            idleFor(() -> new java.io.File(app.bootstrap.getCacheDir() + "/102/10221").exists(), 8000); idle(1000);
            System.out.println("EXPLORE files=" + java.util.Arrays.toString(new java.io.File(app.bootstrap.getCacheDir() + "/102").list()));
        });
        step("dlpage", () -> {
            app.suspended = false;
            assertTrue(app.navigateTo(DownloadPage.class)); idle(1500);
            DownloadPage d = (DownloadPage) app.getTopPage();
            System.out.println("EXPLORE dl items=" + d.itemContainer.getChildCount() + " top=" + app.getTopPage().getClass().getSimpleName());
            d.root.findViewById(R.id.edit_tag_button).performClick(); idle(300);
            System.out.println("EXPLORE selectbar=" + d.selectBar.getVisibility());
        });
        step("reader", () -> {
            // offline read
        });
        step("articles", () -> {
            while (app.getTopPage() != app.mainPage && app.getTopPage() != null) { app.goBack(); idle(800); if (app.getTopPage().getClass().getSimpleName().equals("MainPage")) break; }
            assertTrue(app.navigateTo(ArticleListPage.class)); idle(3000);
            ArticleListPage a = (ArticleListPage) app.getTopPage();
            System.out.println("EXPLORE tabs=" + a.viewPager.getAdapter().getCount() + " cards0=" + (a.listContainers.length > 0 ? a.listContainers[0].getChildCount() : -1));
        });
    }
}
