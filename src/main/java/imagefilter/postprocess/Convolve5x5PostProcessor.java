/*
 * Applies a 5x5 convolution kernel to a bitmap through RenderScript's convolve intrinsic, with 25
 * weights read from the JSON config. It follows the same flow as the 3x3 variant: resolve the
 * kernel at construction, then allocate, convolve input to output, copy into dest, and release the
 * resources in a finally block. The cache key holds the full kernel.
 */
package imagefilter.postprocess;

import imagefilter.core.BitmapPostProcessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicConvolve5x5;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.mm.android.react.imagefilterkit.InputConverter;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class Convolve5x5PostProcessor extends BitmapPostProcessor {

    /**
     * Order: Left to right, top to bottom
     */
    private final float coefficients[];

    /**
     * Identity kernel, used when no coefficients are configured
     */
    private static final float[] defaultCoefficients = new float[] {
        0, 0, 0, 0 , 0,
        0, 0, 0, 0 , 0,
        0, 0, 1, 0 , 0,
        0, 0, 0, 0 , 0,
        0, 0, 0, 0 , 0
    };

    public Convolve5x5PostProcessor(int sourceWidth, int sourceHeight, JSONObject config, Context context) {
        super(config, context);

        InputConverter converter = new InputConverter(sourceWidth, sourceHeight);

        // The "coefficients" entry is resolved against the source size; the identity kernel, with
        // its single 1 at index 12 (row 2, column 2), is passed as the default.
        coefficients = converter.convertValues(config !=null ? config.optJSONObject("coefficients") : null, defaultCoefficients);
    }

    @Override
    public CacheKey createCacheKey() {
        // All 25 weights appear in the key, so only kernels equal in every value share a cached
        // result.
        return new SimpleCacheKey(String.format(Locale.ROOT, "script_intrinsic_convolve_5x5_%s", Arrays.toString(coefficients)));
    }

    @Override
    protected void processBitmap(Bitmap src, Bitmap dest) {
        BitmapPostProcessor.Allocations allocations = new BitmapPostProcessor.Allocations(src, dest, getContext());

        ScriptIntrinsicConvolve5x5 filter = null;
        try {
        // U8_4 matches four 8-bit channels per pixel, the layout the allocations are built with.
        filter = ScriptIntrinsicConvolve5x5.create(allocations.getRenderScript(), Element.U8_4(allocations.getRenderScript()));
        filter.setInput(allocations.getInput());
        filter.setCoefficients(coefficients);
        filter.forEach(allocations.getOutput());

        // The result sits in the output allocation until it is copied into dest.
        allocations.copyTo(dest);
        } finally {
        // If create throws, filter is still null and only the allocations are destroyed.
        if (filter != null) {
            filter.destroy();
        }
        allocations.destroy();
        }
    }

    @Override
    public String getName() {
        return "ScriptIntrinsicConvolve5x5PostProcessor";
    }
}
