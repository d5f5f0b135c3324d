/*
 * Fixes TransforMode<CustomerHtmlGetApI.ResponseData> as a fastjson TypeReference, which
 * getCustomerHtml uses to parse its response envelope.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.CustomerHtmlGetApI
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class CustomerHtmlTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<CustomerHtmlGetApI.ResponseData>>(*actualTypeArguments)
