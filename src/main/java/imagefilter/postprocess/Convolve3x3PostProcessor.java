/*
 * Applies a 3x3 convolution kernel to a bitmap through RenderScript's convolve intrinsic, with the
 * nine weights read from the JSON config. The constructor resolves the kernel once. processBitmap
 * builds allocations, runs the kernel from input to output, copies the result into dest, and
 * always releases the script and allocations. The cache key embeds every weight, so each distinct
 * kernel is cached separately.
 */
package imagefilter.postprocess;

import imagefilter.core.BitmapPostProcessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.mm.android.react.imagefilterkit.InputConverter;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class Convolve3x3PostProcessor extends BitmapPostProcessor {

    /**
     * Order: Left to right, top to bottom
     */
    private final float coefficients[];

    // Identity kernel, used when no coefficients are configured
    private static final float[] defaultCoefficients = new float[] {
        0, 0, 0,
        0, 1, 0,
        0, 0, 0
    };

    public Convolve3x3PostProcessor(int sourceWidth, int sourceHeight, JSONObject config, Context context) {
        super(config, context);

        InputConverter converter = new InputConverter(sourceWidth, sourceHeight);

        // The "coefficients" entry is resolved against the source size; the identity kernel is
        // passed as the default, which returns the image unchanged.
        coefficients = converter.convertValues(config != null ? config.optJSONObject("coefficients") : null, defaultCoefficients);
    }

    @Override
    public CacheKey createCacheKey() {
        // Arrays.toString lists all nine weights, e.g. the identity gives "[0.0, 0.0, 0.0, 0.0,
        // 1.0, 0.0, 0.0, 0.0, 0.0]", so two kernels share a key only if they match value for
        // value.
        return new SimpleCacheKey(String.format(Locale.ROOT, "script_intrinsic_convolve_3x3_%s", Arrays.toString(coefficients)));
    }

    @Override
    protected void processBitmap(Bitmap src, Bitmap dest) {
        BitmapPostProcessor.Allocations allocations = new BitmapPostProcessor.Allocations(src, dest, getContext());

        ScriptIntrinsicConvolve3x3 filter = null;
        try {
        // U8_4 matches four 8-bit channels per pixel, the layout the allocations use.
        filter = ScriptIntrinsicConvolve3x3.create(allocations.getRenderScript(), Element.U8_4(allocations.getRenderScript()));
        filter.setInput(allocations.getInput());
        filter.setCoefficients(coefficients);
        filter.forEach(allocations.getOutput());

        // The kernel writes into the output allocation, so its pixels must be copied back into
        // dest.
        allocations.copyTo(dest);
        } finally {
        // filter is null if create throws, so only a created script is destroyed; the allocations
        // are always released.
        if (filter != null) {
            filter.destroy();
        }
        allocations.destroy();
        }
    }

    @Override
    public String getName() {
        return "ScriptIntrinsicConvolve3x3PostProcessor";
    }
}
