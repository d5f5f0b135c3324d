/*
 * Fixes TransforMode<GetDeviceMsgDynamicRulesApI.ResponseData> as a fastjson TypeReference so
 * getDeviceMsgDynamicRules can parse its envelope with typed data.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.GetDeviceMsgDynamicRulesApI
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class DeviceMsgDynamicRulesTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<GetDeviceMsgDynamicRulesApI.ResponseData>>(*actualTypeArguments)
