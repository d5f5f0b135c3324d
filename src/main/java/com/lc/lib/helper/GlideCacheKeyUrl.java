/*
 * Glide cache key built from the URL with its query string removed, so URLs that differ only after
 * '?' share one cache entry.
 */
package com.lc.lib.helper;

import com.bumptech.glide.load.model.GlideUrl;

public class GlideCacheKeyUrl extends GlideUrl {

	public GlideCacheKeyUrl(String url) {
		super(url);
	}

	@Override
	public String getCacheKey() {
		String uri = super.getCacheKey();
		try {
			uri = uri.split("\\?")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(uri.hashCode());
	}
}
