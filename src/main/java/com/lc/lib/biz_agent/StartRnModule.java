package com.lc.lib.biz_agent;

import com.google.gson.Gson;
import com.lc.btl.lf.bean.DataInfo;

public class StartRnModule extends DataInfo {

    private String url;
    private boolean debug;
    private String module = "common";
    private String method = "startModule";

    private String moduleName = "";
    private String moduleKey = "";

    private StartRNExtParam extendParam;

    public StartRNExtParam getExtendParam() {
        return extendParam;
    }

    public String getMethod() {
        return method;
    }

    public String getModule() {
        return module;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getUrl() {
        // The URL is rebuilt on every call from the current fields and overwrites any value from
        // setUrl. Values are concatenated as they are. ext is extendParam as Gson JSON, which is
        // "null" when unset.
        url = "lc://" + module + "/" + method + "?moduleKey=" + moduleKey + "&moduleName=" + moduleName +
                "&statusBarStyle=0&themeStyle=1" + "&debug=" + debug + "&ext=" + new Gson().toJson(extendParam);
        return url;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public void setExtendParam(StartRNExtParam extendParam) {
        this.extendParam = extendParam;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
