/*
 * Contract for turning a dispatched URI's parameter text into a typed value wrapped with its route
 * spec, using per-key mergers and the protocol.
 */
package com.lc.lib.dispatch.parser;

import com.lc.lib.dispatch.bean.ParamsWrapper;
import com.lc.lib.dispatch.protocol.UriSpec;

import java.lang.reflect.Type;
import java.util.Map;

import protocol.Protocol;

import mergers.KeyedMerger;

public interface IParamParser {
  <T> ParamsWrapper<T> getParam(Type type, String uri,
      Map<String, KeyedMerger<Object>> paramMergers, UriSpec uriSpec,
      Protocol protocol);

}
