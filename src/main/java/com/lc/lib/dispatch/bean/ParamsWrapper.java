package com.lc.lib.dispatch.bean;

import com.lc.lib.dispatch.protocol.UriSpec;

import java.util.Map;

/**
 * A dispatched action's argument as its executor gets it, with the address it came to, the
 * caller's route source, the tracking info and the parameters as they were sent.
 */
public class ParamsWrapper<T> {

    private final UriSpec url;
    private final Object routeFrom;
    private final Object buriedInfo;
    private final T params;
    private final Object orgParams;

    public ParamsWrapper(UriSpec url, Object routeFrom, Object buriedInfo, T params, Object orgParams) {
        this.url = url;
        this.routeFrom = routeFrom;
        this.buriedInfo = buriedInfo;
        this.params = params;
        this.orgParams = orgParams;
    }

    public UriSpec getUrl() {
        return url;
    }

    public Object getRouteFrom() {
        return routeFrom;
    }

    public Object getBuriedInfo() {
        return buriedInfo;
    }

    public T getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getOrgParams() {
        return orgParams instanceof Map ? (Map<String, Object>) orgParams : null;
    }
}
