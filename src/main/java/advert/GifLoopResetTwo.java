package advert;

import Pq.p_2;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import kotlin.Unit;

/**
 * Makes an animated GIF play once. Other resources pass through unchanged.
 */
class GifLoopResetTwo implements p_2<Object, Object, Unit> {

    @Override
    public Unit invoke(Object o, Object o2) {
        if (o instanceof GifDrawable) {
            ((GifDrawable) o).setLoopCount(1);
        }
        return null;
    }
}
