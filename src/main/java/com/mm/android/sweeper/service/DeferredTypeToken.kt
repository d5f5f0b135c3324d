package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

/**
 * The supertype is TransforMode<T>. getDeferredAsync passes T's class as the actual type
 * argument.
 */
class DeferredTypeToken<T>(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<T>>(*actualTypeArguments)
