/*
 * Gson type token describing List<WidgetDeviceInfo>, so device-list JSON can be parsed into that
 * generic type.
 */
package com.mm.android.ims.widget

import com.google.gson.reflect.TypeToken
import com.mm.android.ims.widget.entity.WidgetDeviceInfo

class WidgetDeviceListTypeToken : TypeToken<List<WidgetDeviceInfo>>() {

}
