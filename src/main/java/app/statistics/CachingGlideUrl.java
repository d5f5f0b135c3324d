/*
 * Builds Glide cache keys from the URL with everything after the first '?' dropped, so URLs
 * differing only in query share one entry, then hashes that.
 */
package app.statistics;

import com.bumptech.glide.load.model.GlideUrl;

public class CachingGlideUrl extends GlideUrl {
    public CachingGlideUrl(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        String url = super.getCacheKey();

        try {
            url = url.split("\\?")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(url.hashCode());
    }
}
