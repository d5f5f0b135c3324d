/*
 * Bundles a BannerConfig, the attribute reader bound to it, and a CompositePageTransformer that
 * combines one margin transformer and one page transformer. Adding either kind first removes the
 * previous one of that kind, so repeated calls replace it rather than stack it. The margin
 * transformer copies the page margin from the config at the moment it is added, so attributes and
 * setters should run before it.
 */
package app.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.transform.OverlapPageTransformer;
import com.zhpan.bannerview.transform.ScaleInTransformer;

public class BannerHelper {

    private BannerConfig config = new BannerConfig();

    /**
     * Captures the config instance that exists at construction; the reader writes only into that
     * object.
     */
    private final BannerAttrsReader attrsReader = new BannerAttrsReader(config);

    private final CompositePageTransformer compositeTransformer = new CompositePageTransformer();

    private ViewPager2.PageTransformer pageTransformer;

    private MarginPageTransformer marginTransformer;

    public void addMarginTransformer() {
        // Removes the old margin transformer first so that two margins never stack. A later
        // setPageMargin has no effect until this method is called again.
        removeMarginTransformer();
        marginTransformer = new MarginPageTransformer(config.getPageMargin());
        compositeTransformer.addTransformer(marginTransformer);
    }

    public BannerConfig getConfig() {
        if (config == null) {
            config = new BannerConfig();
        }
        return config;
    }

    public CompositePageTransformer getCompositeTransformer() {
        return compositeTransformer;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        attrsReader.readAttrs(context, attrs);
    }

    public void removePageTransformer() {
        // The reference is kept after removal, so a second call simply tries to remove the same
        // transformer again.
        if (pageTransformer != null) {
            compositeTransformer.removeTransformer(pageTransformer);
        }
    }

    public void removeMarginTransformer() {
        if (marginTransformer != null) {
            compositeTransformer.removeTransformer(marginTransformer);
        }
    }

    public void setPageTransform(boolean overlap, float scaleFactor) {
        removePageTransformer();
        if (overlap) {
            // The overlap transformer takes its orientation from the config and its scale factor
            // from the argument; its other arguments are fixed.
            pageTransformer = new OverlapPageTransformer(config.getOrientation(), scaleFactor, 0f, 1f, 0f);
        } else {
            pageTransformer = new ScaleInTransformer(scaleFactor);
        }
        compositeTransformer.addTransformer(pageTransformer);
    }

}
