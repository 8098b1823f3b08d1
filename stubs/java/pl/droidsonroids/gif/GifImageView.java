// Stand-in for the android-gif-drawable library's GifImageView, whose decoder is an Android-only
// native library: a plain ImageView, so a GIF resource shows its first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
