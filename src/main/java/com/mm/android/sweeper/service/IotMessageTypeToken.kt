/*
 * Fixes TransforMode<GetMessageAPI.ResponseData> as a fastjson TypeReference, used by
 * getIotMessageAsync to parse its response envelope.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.GetMessageAPI
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class IotMessageTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<GetMessageAPI.ResponseData>>(*actualTypeArguments)
