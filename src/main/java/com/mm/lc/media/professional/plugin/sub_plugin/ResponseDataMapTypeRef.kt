package com.mm.lc.media.professional.plugin.sub_plugin

import com.alibaba.fastjson.TypeReference

/**
 * Type used to parse the "data" field of a request body into a map.
 */
class ResponseDataMapTypeRef : TypeReference<HashMap<String, Any>>()
