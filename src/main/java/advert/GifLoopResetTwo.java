/*
 * Kotlin two-argument listener that, when its first argument is a Glide GifDrawable, sets that
 * GIF's loop count to 1; it returns null.
 */
package advert;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class GifLoopResetTwo implements Function2<Object, Object, Unit> {

    @Override
    public Unit invoke(Object o, Object o2) {
        if (o instanceof GifDrawable) {
            ((GifDrawable) o).setLoopCount(1);
        }
        return null;
    }
}
