/*
 * Parses a parameter string that is itself JSON into the requested type; a String target gets the
 * text unchanged, and one eagerly created instance serves all callers.
 */
package com.lc.lib.dispatch.parser.impl;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.parser.IParamParser;
import com.lc.lib.dispatch.protocol.UriSpec;

import java.lang.reflect.Type;
import java.util.Map;

import storage.JsonUtils;

import protocol.Protocol;

import mergers.KeyedMerger;

public class JsonParser implements IParamParser {

  private static JsonParser instance = new JsonParser();

  private JsonParser() {
  }

  public static JsonParser instance() {
    return instance;
  }

  @Override
  public <T> ParamsWrapper<T> getParam(Type type, String uri,
      Map<String, KeyedMerger<Object>> paramMergers,
      UriSpec uriSpec, Protocol protocol) {
    KeyedMerger<Object> routeFromMerge = paramMergers.get("route_from");
    // Merging null asks the route_from merger for its own value; without such a merger the source
    // is an empty string.
    Object routeFrom = routeFromMerge == null ? "" : routeFromMerge.merge(null);

    // Other targets parse the text twice, once into the type and once into a JSONObject passed
    // alongside it.
    if (type == String.class) {
      return new ParamsWrapper(uriSpec,routeFrom,null,uri,null);
    }

    //FIXME how to parse _UrlParam merge
    return new ParamsWrapper(uriSpec,routeFrom,null,
        JsonUtils.fromJson(uri, type),
        JsonUtils.fromJson(uri, JSONObject.class));
  }
}
