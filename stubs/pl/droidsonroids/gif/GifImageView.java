// Stand-in for GifImageView of android-gif-drawable (pl.droidsonroids.gif). The real package is
// served only with native code that does not load on the JVM host, so this stand-in is a plain
// ImageView with the constructors the app uses.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView; the library's class instead animates GIF sources.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
