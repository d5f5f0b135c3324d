package com.mm.android.react;

import app.remote.RemoteOperation;
import routing.BaseRouter;

import com.lc.lib.dispatch.mapping.RNRouterMapping;

import java.util.HashMap;
import java.util.Map;

import storage.JsonUtils;

public class ExtendParamRouter extends BaseRouter implements RemoteOperation {

    @Override
    protected Map<String, String> buildParams(Map<String, String> params, RNRouterMapping mapping) {
        Map<String, String> newParams = super.buildParams(params, mapping);

        // The merged result is wrapped in a new HashMap, so the serialized map is independent of
        // the map mergeParams returns.
        Map<String, String> extendParams = new HashMap<>(mergeParams(params, mapping.getExtendParams()));
        newParams.put("extendParam", JsonUtils.toJson(extendParams));
        return newParams;
    }

    @Override
    protected String normalizeUrl(RNRouterMapping rnRouterMapping, String content) {
        if (content == null) {
            return "";
        }
        return content;
    }

    @Override
    public String name() {
        return "rn://";
    }
}
