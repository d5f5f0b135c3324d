/*
 * Fixes the generic type TransforMode<DevConsumableProductInfo> in a fastjson TypeReference so
 * getConsumableMaintenance can parse its response with data typed.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.bean.DevConsumableProductInfo
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class ConsumableMaintenanceTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<DevConsumableProductInfo>>(*actualTypeArguments)
