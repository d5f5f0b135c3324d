/*
 * Turns a query-style string such as a=1&b=x into an object of a requested type for a dispatched
 * call. An optional _UrlParam merger may first rewrite the whole string. The string is then split
 * on & into pairs, each value is URL-decoded unless decoding is off, and a merger registered for
 * the key may replace that value. Mergers not bound to a key add entries of their own. The
 * resulting string map becomes a JSONObject, or reaches the target type through resetMap and a
 * JSON round trip.
 */
package com.lc.lib.dispatch.parser.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.parser.IParamParser;
import com.lc.lib.dispatch.protocol.UriSpec;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import storage.JsonUtils;

import app.dispatch2.DispatchLogConfig;
import app.dispatch2.DispatchConfig;
import dispatch.ParamKeyResolver;

import protocol.Protocol;

import mergers.KeyedMerger;

import utils.StringFormatter;
import utils.UrlCodec;

public class UrlJsonParamParse implements IParamParser {

  /**
   * Text equal to this marker in a decoded value becomes a space.
   */
  public static final String SPACE_REPLACE = "i-a_0_-Z-_i-s";
  private static final String EQUAL_REPLACE = "#-#z_-_z#-#"; //=替换为这个特殊字符串
  /**
   * Holds the first '=' of a pair while every later '=' becomes EQUAL_REPLACE, so the split below
   * happens at the first '=' only.
   */
  private static final String FIRST_EQUAL_REPLACE = "--#-1_1-#--";//key=value =会替换为这个特殊字符串

  private static volatile UrlJsonParamParse instance;

  private UrlJsonParamParse() {
  }


  /**
   * Returns the text unchanged when decoding is off for the call or the protocol does not ask for
   * it; otherwise the protocol picks strict or loose decoding.
   */
  private String decodeStr(String str, boolean isUnDecode, Protocol protocol)
      throws UnsupportedEncodingException {
    if (isUnDecode || !protocol.shouldDecode()) {
      return str;
    }
    if (protocol.isSecureDecode()) {
      return UrlCodec.decodeStrict(str);
    } else {
      return UrlCodec.decodeLoose(str);
    }
  }

  /**
   * Searches clazz and then its superclasses for a field declared under key, private ones
   * included, skipping Object; returns null when none declares it.
   */
  public static Field getDeclaredField(Class<?> clazz, String key) {
    while (clazz != null) {
      if (clazz.equals(Object.class)) {
        clazz = clazz.getSuperclass();
        continue;
      }
      try {
        Field field = clazz.getDeclaredField(key);
        return field;
      } catch (Exception e) {
        try {
          clazz = clazz.getSuperclass();
        } catch (Exception e1) {
          continue;
        }
      } finally {
        try {
          clazz.getSuperclass();
        } catch (Exception e) {
        }
      }
    }
    return null;
  }


  /**
   * The second null check inside the lock keeps two racing threads from each building an instance.
   */
  public static UrlJsonParamParse instance() {
    if (instance == null) {
      synchronized (UrlJsonParamParse.class) {
        if (instance == null) {
          instance = new UrlJsonParamParse();
        }
      }
    }
    return instance;
  }


  /**
   * With a Class target, a non-empty value whose key names a field is parsed as JSON into the
   * field's type, so count=5 for an int field becomes 5; other entries stay strings. A null parse
   * result or an exception drops the entry. Other Type kinds keep all values as strings.
   */
  private Object resetMap(Map<String, String> params, Type type) {
    Map<String, Object> values = new HashMap<>();
    if (type instanceof Class) {
      Class clazz = (Class) type;
      for (Map.Entry<String, String> entry : params.entrySet()) {
        try {
          Field field = getDeclaredField(clazz, entry.getKey());
          if (field != null && !TextUtils.isEmpty(entry.getValue())) {
            Class entryType = field.getType();
            Object value = JsonUtils.fromJson(entry.getValue(), entryType);
            if (value != null) {
              values.put(entry.getKey(), value);
            }
          } else {
            values.put(entry.getKey(), entry.getValue());
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      values.putAll(params);
    }
    return values;
  }

  @Override
  public <T> ParamsWrapper<T> getParam(Type type, String uri,
      Map<String, KeyedMerger<Object>> paramMergers,
      UriSpec uriSpec, Protocol protocol) {
    if (TextUtils.isEmpty(uri)) {
      return null;

    }
    KeyedMerger<Object> routeFromMerge = paramMergers.get("route_from");
    Object routeFrom= routeFromMerge == null ? "" : routeFromMerge.merge(null);

    // The raw uri itself becomes the value; splitting, decoding and the other mergers are skipped.
    if (type == String.class) { //参数 是String
      return new ParamsWrapper(uriSpec,routeFrom,null,uri,null);
    }

    KeyedMerger<Object> urlParamMerger = paramMergers.get("_UrlParam");
    String otherParam = uri;
    // A null result becomes an empty string; if the merger throws, the error is logged and the
    // original string is kept.
    if (urlParamMerger != null) {
      try {
        Object result = urlParamMerger.merge(uri);
        if (result == null) {
          otherParam = "";
        } else {
          otherParam = result.toString();
        }
      } catch (Exception e) {
        DispatchLogConfig.log.info(
            StringFormatter.format("merger:%s /n merger err :%s ",
                urlParamMerger.getKey(), e.getMessage()));
      }
    }

    // Decoding is skipped for methods registered as module/method, or when the string contains
    // _un_decode_param anywhere.
    String urlMethod = uriSpec.module() + "/" + uriSpec.method();
    boolean isUnDecode = DispatchConfig.getInstance().getRegisteredMethods()
        .contains(urlMethod);
    if (otherParam.contains("_un_decode_param")) {
      isUnDecode = true;
    }
    Map<String, String> otherParamMap = new HashMap<>();
    String[] params = otherParam.split("&");
    for (String item : params) {
      // Example: b=x=y gives key b and value x=y, because the value gets its later '=' signs back
      // after the split.
      item = item.replaceFirst("=", FIRST_EQUAL_REPLACE).replaceAll("=", EQUAL_REPLACE)
          .replaceAll(FIRST_EQUAL_REPLACE, "=");
      String[] content = item.split("=", 2);
      if (content.length >= 2) {
        String k = content[0];
        String v = content[1].replaceAll(EQUAL_REPLACE, "=");
        try {
          // If decoding throws, the value stays as it was, space markers included.
          v = decodeStr(v, isUnDecode, protocol);
          if (v.contains(SPACE_REPLACE)) {
            v = v.replaceAll(SPACE_REPLACE, " ");
          }
        } catch (UnsupportedEncodingException e) {
          DispatchLogConfig.log.error(e);
        }
        k = ParamKeyResolver.resolve(k);
        KeyedMerger<Object> merger = paramMergers
            .get(k);
        // The key's merger replaces the value with its result's string form or null; a throwing
        // merger leaves the decoded value. A repeated key keeps the last value.
        if (merger != null) {
          try {
            Object value = merger.merge(v);
            if (value == null) {
              v = null;
            } else {
              v = value.toString();
            }
          } catch (Exception e) {
            DispatchLogConfig.log
                .info(StringFormatter.format("merger:%s /n merger err :%s ",
                    merger.getKey(), e.getMessage()));
          }

        }
        otherParamMap.put(k, v);

      }

    }
    // Each unbound merger is asked for a value with null input, and its result, possibly null, is
    // stored under its own key, replacing any value parsed from the string.
    for (KeyedMerger<Object> merger : paramMergers.values()) {
      if (!merger.isBound()) {
        String res = null;
        Object obj = merger.merge(null);
        if (obj != null) {
          res = obj.toString();
        }
        otherParamMap.put(merger.getKey(), res);
      }

    }

    Object buriedInfo = otherParamMap.get("buriedInfo");
    DispatchLogConfig.log.info("type:" + type);
    // The same JSONObject serves as both the parsed value and the raw map.
    if (type == JSONObject.class){
      JSONObject jsonObject = new JSONObject();
      jsonObject.putAll(otherParamMap);

      return new ParamsWrapper(uriSpec,routeFrom,buriedInfo,jsonObject,jsonObject);
    }else{

      String json = JsonUtils.toJson(resetMap(otherParamMap, type));
      DispatchLogConfig.log.info("params= " + json);
      return new ParamsWrapper(uriSpec,routeFrom,buriedInfo,
          JsonUtils.fromJson(json, type),
          otherParamMap);
    }
  }


}
