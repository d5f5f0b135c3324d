/*
 * Captures the generic ArrayList<WebUrlInfo?> type so saved page lists can be deserialized.
 */
package app.config

import com.alibaba.fastjson.TypeReference
import com.mm.android.oemconfigmodule.entity.WebUrlInfo

internal class WebUrlInfoListType() : TypeReference<ArrayList<WebUrlInfo?>?>()
