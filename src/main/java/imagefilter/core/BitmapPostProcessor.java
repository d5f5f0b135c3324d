package imagefilter.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.facebook.cache.common.CacheKey;

import org.json.JSONObject;

/**
 * Base of the RenderScript filters: holds the filter's config and context; a subclass names
 * itself, gives the cache key of its result and draws src into dest.
 */
public abstract class BitmapPostProcessor {

    private final JSONObject config;
    private final Context context;

    protected BitmapPostProcessor(JSONObject config, Context context) {
        this.config = config;
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract String getName();

    public abstract CacheKey createCacheKey();

    protected abstract void processBitmap(Bitmap src, Bitmap dest);

    /**
     * The RenderScript context with an input allocation made from src and an output
     * allocation of the same type.
     */
    public static class Allocations {
        private final RenderScript renderScript;
        private final Allocation input;
        private final Allocation output;

        public Allocations(Bitmap src, Bitmap dest, Context context) {
            renderScript = RenderScript.create(context);
            input = Allocation.createFromBitmap(renderScript, src);
            output = Allocation.createTyped(renderScript, input.getType());
        }

        public RenderScript getRenderScript() {
            return renderScript;
        }

        public Allocation getInput() {
            return input;
        }

        public Allocation getOutput() {
            return output;
        }

        public void copyTo(Bitmap dest) {
            output.copyTo(dest);
        }

        public void destroy() {
            input.destroy();
            output.destroy();
            renderScript.destroy();
        }
    }
}
