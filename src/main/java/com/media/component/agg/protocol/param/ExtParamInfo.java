/*
 * Carries a single mutable string. The class does no parsing or checking of the JSON it holds.
 */
package com.media.component.agg.protocol.param;

import java.io.Serializable;

/**
 * 协议参数外壳：param 为转义后的 JSON 字符串，由协议自行解析
 */
public class ExtParamInfo implements Serializable {
    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
