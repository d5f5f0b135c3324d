/*
 * Holds the parsed startModule parameters and serves them as a BundleInfo: moduleKey doubles as
 * the appId, and getBaseVersion always returns null. String fields start empty rather than null
 * and statusBarStyle starts at "-1"; only setGrayFlag turns null into an empty string, and the
 * other setters store what they get.
 */
package com.lc.lib.rn.dispatch.protocol.param;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import rnbundle.BundleInfo;

/**
 * 打开 RN 页面的协议参数（ims://common/startModule）：模块（moduleKey，即 bundle 的 appId）、页面名、
 * 扩展参数与页面样式。启动时每个字段都作为同名的字符串参数交给 RN 容器页。
 */
public class StartModuleParams implements BundleInfo, Serializable {
    private String moduleKey = "";
    private String moduleName = "";
    /** JSON 对象，作为其 JSON 文本交给 RN 页面 */
    private JSONObject extendParam;
    private String productId = "";
    private String bundleVersion = "";
    private String grayFlag = "";
    /**
     * Kept as text with "-1" as its unset value, matching the int default in StartRNModule.
     */
    private String statusBarStyle = "-1";
    private boolean debug;
    private boolean unpack;
    /** 1: 弹窗样式的容器页，其他值：全屏容器页 */
    public int themeStyle;
    /**
     * hashCode() runs during field initialization, so each instance starts with an identity-based
     * id as decimal text until setRequestId replaces it.
     */
    private String requestId = "" + hashCode();

    public String getModuleKey() { return moduleKey; }
    public void setModuleKey(String moduleKey) { this.moduleKey = moduleKey; }
    @Override
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    public JSONObject getExtendParam() { return extendParam; }
    public void setExtendParam(JSONObject extendParam) { this.extendParam = extendParam; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    @Override
    public String getBundleVersion() { return bundleVersion; }
    public void setBundleVersion(String bundleVersion) { this.bundleVersion = bundleVersion; }
    @Override
    public String getGrayFlag() { return grayFlag; }
    /**
     * Null becomes "", and the initial value is "" too, so getGrayFlag never returns null.
     */
    public void setGrayFlag(String grayFlag) { this.grayFlag = grayFlag == null ? "" : grayFlag; }
    public String getStatusBarStyle() { return statusBarStyle; }
    public void setStatusBarStyle(String statusBarStyle) { this.statusBarStyle = statusBarStyle; }
    @Override
    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    @Override
    public boolean isUnpack() { return unpack; }
    public void setUnpack(boolean unpack) { this.unpack = unpack; }
    public void setThemeStyle(int themeStyle) { this.themeStyle = themeStyle; }

    /** The page's request id: the one the protocol gave, else the params' own. */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) { this.requestId = requestId; }

    @Override
    public String getAppId() {
        return moduleKey;
    }

    /** Pages run on the base bundle that their bundle cache names. */
    @Override
    public String getBaseVersion() {
        return null;
    }
}
