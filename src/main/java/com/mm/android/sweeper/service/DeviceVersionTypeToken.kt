/*
 * Fixes TransforMode<GetDeviceVersionAPI.ResponseData> as a fastjson TypeReference, used by
 * getDeviceVersionAsync to parse its response envelope.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.GetDeviceVersionAPI
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class DeviceVersionTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<GetDeviceVersionAPI.ResponseData>>(*actualTypeArguments)
