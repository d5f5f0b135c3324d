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
}
