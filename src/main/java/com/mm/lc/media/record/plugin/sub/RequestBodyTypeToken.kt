/*
 * Captures the generic HashMap<String, Any> type for fastjson to parse request bodies.
 */
package com.mm.lc.media.record.plugin.sub

import com.alibaba.fastjson.TypeReference

class RequestBodyTypeToken : TypeReference<HashMap<String, Any>>()
