/*
 * Captures the generic type List<CloudImageData> so Gson can parse a JSON array into that list.
 */
package cloud

import com.google.gson.reflect.TypeToken
import com.mm.android.lc.http.CloudImageData

class SubRecordListToken : TypeToken<List<CloudImageData>>()
