/*
 * Mutable set of image display settings: the constructor fixes size, quality, density, url and
 * tag, and every other field starts at a default that callers can overwrite directly or through
 * the two setters.
 */
package net.norlalin.keiko.data;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {

    public int width;
    public int height;
    public int quality;
    public int density;
    public String url;
    public Object tag;

    /**
     * Resource ids, aspectRatio, childIndex and parent default to -1. sampleSize defaults to 1.
     */
    public int placeholderRes = -1;
    /**
     * Memory caching, disk caching and EXIF handling are all on by default, and scaling defaults
     * to center crop.
     */
    public boolean cacheInMemory = true;
    public boolean cacheOnDisk = true;
    public boolean considerExif = true;
    public int stubImageRes = -1;
    public int errorImageRes = -1;
    public float aspectRatio = -1f;
    public int childIndex = -1;
    public int sampleSize = 1;
    public int parent = -1;
    public boolean keepAspect = false;

    public DisplayImageOptions loadingDrawable = null;
    public DisplayImageOptions failDrawable = null;

    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public boolean progressive = false;

    public DisplayOptions(int width, int height, int quality, int density,
            String url, Object tag) {
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.density = density;
        this.url = url;
        this.tag = tag;
    }

    public void setCacheInMemory(boolean r) {
        cacheInMemory = r;
    }

    public void setConsiderExif(boolean r) {
        considerExif = r;
    }
}
