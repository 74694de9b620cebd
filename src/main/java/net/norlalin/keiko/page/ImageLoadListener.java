/*
 * SimpleImageLoadingListener subclass that holds a BookDetailPage; every loading callback keeps
 * the base class's empty behaviour.
 */
package net.norlalin.keiko.page;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image listener of the page; it reacts to nothing.
 */
class ImageLoadListener extends SimpleImageLoadingListener {
    final BookDetailPage page;

    ImageLoadListener(BookDetailPage page) {
        this.page = page;
    }


}
