/*
 * Posted by the SearchPage constructor; builds the category grid, then the hot tags.
 */
package net.norlalin.keiko.page;

class SearchPageLoadTask implements Runnable {
    final SearchPage page;
    SearchPageLoadTask(SearchPage _page) {
        page = _page;
    }

    @Override
    public void run() {
        page.layoutCategories();
        page.showHotTags();
    }
}
