/*
 * A second HashMap<String, Any> type token, used to parse a whole request body.
 */
package com.mm.lc.media.record

import com.alibaba.fastjson.TypeReference

import java.util.HashMap

class MapParamsTypeToken: TypeReference<HashMap<String, Any>>() {}// 用于解析请求参数
