package com.mm.lc.media.professional.plugin.sub_plugin

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode

/**
 * Type used to parse a raw response into a [TransforMode].
 */
class TransforModeTypeToken : TypeToken<TransforMode<*>>()
