package com.mm.lc.media.professional.plugin.sub_plugin

import com.alibaba.fastjson.TypeReference

/**
 * Type used to parse a request body into a map.
 */
class RequestParamsMapTypeRef : TypeReference<HashMap<String, Any>>()
