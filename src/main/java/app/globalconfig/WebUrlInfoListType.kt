/*
 * Captures ArrayList<WebUrlInfo> through fastjson's TypeReference, so the full list type survives
 * erasure.
 */
package app.globalconfig

import com.alibaba.fastjson.TypeReference
import com.mm.android.oemconfigmodule.entity.WebUrlInfo

class WebUrlInfoListType : TypeReference<ArrayList<WebUrlInfo>>()
