package alarmfilter

import android.content.Context
import app.media.MediaChannel
import com.mm.lc.media.recordbase.ui.dialog.CommonData

/**
 * Keys come from the entries in types, so populate must run before selectedKeys is read.
 */
interface AlarmFilter {
    fun populate(context: Context, lcMediaChannel: MediaChannel)

    val types: ArrayList<CommonData<Int>>

    fun hasSelectedKeys(): Boolean

    val selectedKeys: String?

    /** The picked event types (the selected keys), as the record edit page names them. */
    fun getEventType(): String? = selectedKeys

    /** The filter's entries, as the record page's bus names them. */
    val filterItems: ArrayList<CommonData<Int>>
        get() = types

    fun getEventTypes(): ArrayList<CommonData<Int>> = types

    /** The picked keys as the query's filter value (empty when none is picked). */
    fun getFilterValue(): String? = selectedKeys

    fun getFilterType(): String? = selectedKeys
}

/** The picked keys under the call form the record page's bus uses. */
fun AlarmFilter.getSelectedKeys(): String? = selectedKeys
