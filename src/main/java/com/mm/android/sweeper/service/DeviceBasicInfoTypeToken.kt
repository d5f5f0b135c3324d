/*
 * Fixes TransforMode<GetDeviceBasicInfoAPI.ResponseData> as a fastjson TypeReference so
 * getDeviceBasicInfoAsync can parse the response with typed data.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.GetDeviceBasicInfoAPI
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class DeviceBasicInfoTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<GetDeviceBasicInfoAPI.ResponseData>>(*actualTypeArguments)
