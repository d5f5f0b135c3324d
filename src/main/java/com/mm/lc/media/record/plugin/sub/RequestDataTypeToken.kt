/*
 * Captures HashMap<String, Any> for fastjson to re-read data values that are not JSONObjects.
 */
package com.mm.lc.media.record.plugin.sub

import com.alibaba.fastjson.TypeReference

class RequestDataTypeToken : TypeReference<HashMap<String, Any>>()
