/*
 * ItemSelectCallback subclass bound to one ArticlePage; all selection handling comes from its base
 * class.
 */
package net.norlalin.keiko.page;

import net.norlalin.keiko.lib.ItemSelectCallback;

/**
 * Image menu callback the reader holds; no reader code shows that menu.
 */
class ImageItemSelectCallback extends ItemSelectCallback {
    final ArticlePage page;

    ImageItemSelectCallback(ArticlePage page) {
        this.page = page;
    }
}
