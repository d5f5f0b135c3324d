/*
 * Builds a device picker panel from a layout: a RecyclerView of devices backed by
 * DeviceListAdapter, plus cancel, confirm and dismiss-area views that share one click listener.
 * Tapping a row hands the device to itemSelectListener, then marks that row selected and redraws
 * the list. Callers fill the list with updateDevices, toggle the confirm button and move the
 * layout guideline with relayout.
 */
package recycle.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.syvenix.R
import com.mm.lc.media.syvenix.adapter.DeviceListAdapter
import com.mm.lc.media.syvenix.bean.IOTSyveNixDeviceResponse

class RecordDeviceListView(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    onClickListener: View.OnClickListener,
    itemSelectListener: (IOTSyveNixDeviceResponse.Device) -> Unit
) {
    private val rootView: View = inflater.inflate(R.layout.biz_recycle_record_device_list_layout, container, false)
    private val channelEditLayout: ConstraintLayout = rootView.findViewById(R.id.record_recycle_device_list)
    private val deviceList: RecyclerView = rootView.findViewById(R.id.device_list)
    private val confirmText: TextView = rootView.findViewById(R.id.iv_onfirm)
    private val dismissLayout: View = rootView.findViewById(R.id.dialog_dismiss_layout)
    private val markGuideline: Guideline = rootView.findViewById(R.id.mark_view)

    init {
        rootView.findViewById<ImageView>(R.id.img_cancel).setOnClickListener(onClickListener)
        confirmText.setOnClickListener(onClickListener)
        dismissLayout.setOnClickListener(onClickListener)
    }

    /**
     * Declared between the init blocks so that it exists before the next block assigns it; Kotlin
     * runs property initializers and init blocks in source order.
     */
    private var deviceAdapter: DeviceListAdapter? = null

    init {
        // Starts with an empty IOTSyveNixDeviceResponse until updateDevices supplies data. The row
        // callback reads deviceAdapter, which is already set by the time a row can be tapped.
        deviceAdapter = DeviceListAdapter(IOTSyveNixDeviceResponse(), 0) { pos, device ->
        itemSelectListener(device)
        deviceAdapter?.setSelectedPosition(pos)
        deviceAdapter?.notifyDataSetChanged()
    }
    }

    /**
     * Must come after the adapter block; placed earlier, the RecyclerView would receive a null
     * adapter.
     */
    init {
        deviceList.layoutManager = LinearLayoutManager(rootView.context)
        deviceList.adapter = deviceAdapter
    }

    fun hideChannelEdit() {
        channelEditLayout.visibility = View.GONE
    }

    fun getRootView(): View {
        return rootView
    }

    fun updateDevices(dataList: IOTSyveNixDeviceResponse) {
        deviceAdapter?.setResponse(dataList)
        deviceAdapter?.notifyDataSetChanged()
    }

    /**
     * true puts the guideline at 50% of the parent and false at 20%.
     */
    fun relayout(needRelayout: Boolean) {
        if (needRelayout) {
            markGuideline.setGuidelinePercent(0.5f)
        } else {
            markGuideline.setGuidelinePercent(0.2f)
        }
    }

    /**
     * Unlike the row-tap path, no notifyDataSetChanged follows here.
     */
    fun setSelectedPosition(pos: Int) {
        deviceAdapter?.setSelectedPosition(pos)
    }

    fun setConfirmEnabled(isEnable: Boolean) {
        confirmText.isEnabled = isEnable
    }
}
