package com.mm.android.react;

import Fk.LocalConfig;

import app.remote.RemoteOperation;
import routing.BaseRouter;

import android.text.TextUtils;

import com.lc.lib.dispatch.mapping.RNRouterMapping;

public class H5Router extends BaseRouter implements RemoteOperation {

    @Override
    protected String normalizeUrl(RNRouterMapping mapping, String h5Url) {
        if (!TextUtils.isEmpty(h5Url)) {
            String url = resolveH5Url(mapping.getH5Type());
            if (url != null) {
                // Keeps the query string valid when both parts carry one. For example, base
                // "host/p?x=2" with content "?a=1" gives "host/p?x=2&a=1".
                if (url.contains("?") && h5Url.startsWith("?")) {
                    h5Url = h5Url.replaceFirst("\\?", "&");
                }
                url += h5Url;
            }
            // When no URL is configured for the type, this returns null and the content is
            // dropped.
            return url;
        }
        if (mapping != null) {
            return resolveH5Url(mapping.getH5Type());
        }
        // Reached only when the content is empty and the mapping is null.
        return "";
    }

    private String resolveH5Url(String type) {
        return LocalConfig.provider.get().getUrlByType(type);
    }

    @Override
    public String name() {
        return "h5://";
    }
}
