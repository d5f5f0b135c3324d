/*
 * Fixes TransforMode<HelpHtmlGetApI.ResponseData> as a fastjson TypeReference, used by getHelpHtml
 * to parse its response envelope.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.TypeReference
import com.mm.android.sweeper.base.api.HelpHtmlGetApI
import com.lc.base.mvvm.TransforMode
import java.lang.reflect.Type

class HelpHtmlTypeToken(vararg actualTypeArguments: Type?
) : TypeReference<TransforMode<HelpHtmlGetApI.ResponseData>>(*actualTypeArguments)
