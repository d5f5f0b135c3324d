package com.lc.lib.dispatch.parser;

import java.util.Collections;
import java.util.Map;

/**
 * Short parameter keys of dispatched urls and the full names they stand for.
 */
public interface IParamTransformLoader {

    IParamTransformLoader DEFAULT_PARAM_TRANSFORM_LOADER = Collections::emptyMap;

    Map<String, String> getTransformMap();
}
