/*
 * Gson type token that keeps TransforMode<Any> generics when parsing response envelopes.
 */
package com.mm.lc.media.record

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode

class TransformModeTypeToken: TypeToken<TransforMode<Any>>() {}// 用于解析 TransforMode
