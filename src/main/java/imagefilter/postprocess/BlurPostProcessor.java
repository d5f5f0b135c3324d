/*
 * Blurs a bitmap on the GPU-backed RenderScript path with a fixed-radius Gaussian intrinsic,
 * reading the radius from the JSON config. The radius is fixed at construction and goes into the
 * cache key, so results blurred at different radii are cached apart.
 */
package imagefilter.postprocess;

import imagefilter.core.BitmapPostProcessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.mm.android.react.imagefilterkit.InputConverter;

import java.util.Locale;

import org.json.JSONObject;

public class BlurPostProcessor extends BitmapPostProcessor {

    private final int radius;

    public BlurPostProcessor(int sourceWidth, int sourceHeight, JSONObject config, Context context) {
        super(config, context);

        InputConverter converter = new InputConverter(sourceWidth, sourceHeight);

        // The source size lets the converter resolve the "radius" entry; 5 is passed as the
        // default used with a null config or missing entry.
        float r = converter.convertValue(config != null ? config.optJSONObject("radius") : null, 5.0F);

        // ScriptIntrinsicBlur accepts radii in (0, 25], so the value is truncated and clamped to
        // 1..25: 30.7 becomes 25 and 0.4 becomes 1.
        radius = Math.max(1, Math.min(25, (int)r));
    }

    @Override
    public CacheKey createCacheKey() {
        return new SimpleCacheKey(String.format(Locale.ROOT, "script_intrinsic_blur_%d", radius));
    }

    @Override
    protected void processBitmap(Bitmap src, Bitmap dest) {
        BitmapPostProcessor.Allocations allocations = new BitmapPostProcessor.Allocations(src, dest, getContext());
        ScriptIntrinsicBlur filter = null;

        try {
            // U8_4 matches four 8-bit channels per pixel, the layout the allocations are built
            // for.
            filter = ScriptIntrinsicBlur.create(allocations.getRenderScript(), Element.U8_4(allocations.getRenderScript()));
            filter.setInput(allocations.getInput());
            filter.setRadius(radius);
            filter.forEach(allocations.getOutput());

            // The blur writes into the output allocation, so its pixels must be copied back into
            // dest.
            allocations.copyTo(dest);
        } finally {
            // filter stays null if create throws, so only a created script is destroyed; the
            // allocations are released either way.
            if (filter != null) {
                filter.destroy();
            }
            allocations.destroy();
        }
    }

    @Override
    public String getName() {
        return "ScriptIntrinsicBlurPostProcessor";
    }
}
