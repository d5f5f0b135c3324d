/*
 * Describes which RN module and page to open. Subclasses supply only the fallback page name, which
 * getModuleName returns while moduleName is null. getUrl always adds moduleKey (empty when null),
 * moduleName, debug and unpack, and adds productId, statusBarStyle and extendParam only when they
 * are set.
 */
package com.lc.lib.rn.dispatch.protocol.bean;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 打开 RN 页面的参数，getUrl 把它们拼成 ims://common/startModule 协议地址交给 ActionHelper。
 */
public abstract class StartRNModule<T> implements Serializable {

    private String moduleKey;
    private String moduleName;
    private String productId;
    private boolean debug;
    private boolean unpack;
    /**
     * -1 means unset: getUrl leaves the parameter out for any negative value and sends 0 and
     * above.
     */
    private int statusBarStyle = -1;
    private T extendParam;

    /** 模块名（页面名），由子类给出默认值 */
    protected abstract String defaultModuleName();

    public String getModuleKey() { return moduleKey; }
    public void setModuleKey(String moduleKey) { this.moduleKey = moduleKey; }
    public String getModuleName() { return moduleName == null ? defaultModuleName() : moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public boolean isDebug() { return debug; }
    /** Kotlin callers name the flag both isDebug and debug. */
    public boolean getDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public boolean isUnpack() { return unpack; }
    /** Kotlin callers name the flag both isUnpack and unpack. */
    public boolean getUnpack() { return unpack; }
    public void setUnpack(boolean unpack) { this.unpack = unpack; }
    public int getStatusBarStyle() { return statusBarStyle; }
    public void setStatusBarStyle(int statusBarStyle) { this.statusBarStyle = statusBarStyle; }
    public T getExtendParam() { return extendParam; }
    public void setExtendParam(T extendParam) { this.extendParam = extendParam; }

    public String getUrl() {
        Uri.Builder builder = new Uri.Builder().scheme("ims").authority("common").appendPath("startModule")
                .appendQueryParameter("moduleKey", moduleKey == null ? "" : moduleKey)
                .appendQueryParameter("moduleName", getModuleName())
                .appendQueryParameter("debug", String.valueOf(debug))
                .appendQueryParameter("unpack", String.valueOf(unpack));
        if (productId != null) {
            builder.appendQueryParameter("productId", productId);
        }
        if (statusBarStyle >= 0) {
            builder.appendQueryParameter("statusBarStyle", String.valueOf(statusBarStyle));
        }
        if (extendParam != null) {
            // A new Gson on each call turns T into one JSON text; with Gson's defaults, null
            // fields inside T are left out.
            builder.appendQueryParameter("extendParam", new Gson().toJson(extendParam));
        }
        return builder.build().toString();
    }
}
