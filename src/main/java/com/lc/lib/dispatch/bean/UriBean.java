/*
 * Describes one dispatch call: module, method, callback id, a query-style parameter string and an
 * optional URL, plus a map of keyed parameter mergers. The factories fill module, method and
 * params either from strings or from a Protocol. appendParam and addParamMergers both return this
 * so calls can be chained.
 */
package com.lc.lib.dispatch.bean;

import android.text.TextUtils;

import com.lc.lib.dispatch.protocol.UriSpec;

import java.util.HashMap;
import java.util.Map;

import protocol.Protocol;

import mergers.MergerMarker;
import mergers.KeyedMerger;

import utils.StringFormatter;

public class UriBean implements UriSpec {
    private String module;// 模块名称

    private String method;//方法名
    private String callback;//方法回调标识

    private String params;
    private String url;
    /**
     * Keyed by each merger's getKey(); a later merger with the same key replaces the earlier one.
     */
    private Map<String, KeyedMerger<Object>> mergers = new HashMap<>();

    public UriBean() {
    }

    @SuppressWarnings("Unused")
    public static UriBean newUriBean(String module, String method, String param) {
        UriBean uriBean = new UriBean();
        uriBean.setMethod(method);
        uriBean.setModule(module);
        uriBean.setParams(param);
        return uriBean;

    }

    public UriBean addParamMergers(KeyedMerger<Object>... param) {
        if (param != null) {
            for (KeyedMerger<Object> p : param) {
                // Mergers that are also MergerMarker instances are skipped and never stored.
                if (!((Object) p instanceof MergerMarker)) {
                    this.mergers.put(p.getKey(), p);
                }
            }
        }
        return this;
    }

    public UriBean appendParam(String key, Object value) {
        // Only adds to a params string that already has content. With null or empty params, or an
        // empty key, the call does nothing. With params "a=1", appendParam("b", 2) adds the
        // pattern "&%s=%s" filled with b and 2.
        if (!TextUtils.isEmpty(this.params) && !TextUtils.isEmpty(key)) {
            this.params += StringFormatter.format("&%s=%s", key, value);
        }
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public String getCallback() {
        return callback;
    }

    @SuppressWarnings("WeakerAccess")
    public Map<String, KeyedMerger<Object>> getMergers() {
        return mergers;
    }

    /**
     * method() and module() implement UriSpec and return the same fields as getMethod() and
     * getModule().
     */
    @Override
    public String method() {
        return method;
    }

    @Override
    public String module() {
        return module;
    }

    @SuppressWarnings("WeakerAccess")
    public String getMethod() {
        return method;
    }

    @SuppressWarnings("WeakerAccess")
    public String getModule() {
        return module;
    }

    @SuppressWarnings("WeakerAccess")
    public String getParams() {
        return params;
    }

    @SuppressWarnings("WeakerAccess")
    public String getUrl() {
        return url;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copies module and method from the protocol, which must not be null; callback and url stay
     * unset and the merger map stays empty.
     */
    public static UriBean newUriBean(Protocol protocol, String param) {

            UriBean uriBean = new UriBean();
        uriBean.setMethod(protocol.getMethod());
        uriBean.setModule(protocol.getModule());
            uriBean.setParams(param);
        return uriBean;

    }
}
