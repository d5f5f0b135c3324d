/*
 * Serializable container for three configuration sets, each wrapped with its hash: lists of
 * parameter-check rules keyed by string, a plain string, and a JSON object.
 */
package com.lc.lib.dispatch.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RemoteMappingInfo implements Serializable {

    public MappingConfigs<Map<String, List<ParamCheckRule>>> checkRouteConfigs;
    public MappingConfigs<String> configs;
    public MappingConfigs<JSONObject> rnRouteConfigs;

}
