package plugin

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.host.AccountChecker
import app.playback.event.RecordTypeEvent
import app.popup2.PagePopController
import com.lc.stl.http.HttpResponse
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.LCMediaRecordEditActivity
import com.mm.lc.media.record.LCMediaRecordFragment
import com.mm.lc.media.record.constant.BusinessConstants
import com.mm.lc.media.record.R
import com.mm.lc.media.record.controller.RecordSourceManager
import com.mm.lc.media.record.plugin.sub.PlayPlugin
import com.mm.lc.media.record.plugin.sub.RecordTabPresenter
import dateutil.DateUtils
import device.MediaChannel
import recordbus.ObserverRegistry
import recordcallback.RecordCallbackBase
import java.util.Calendar
import java.util.Date
import java.util.Observer

/**
 * The record page's parts: the header (the record tabs' presenter: back, the channel's name,
 * settings and the tabs of record kinds), the record player's window (the play plugin), and under it
 * the day's time line and its records. The day's records of the kind the tabs switch to (the record
 * notifiers' type event) are queried through the page's record sources; the newest plays at once, a
 * tapped one or a point of the time line plays through the page's play controller, and a record
 * played to its end is followed by the next of the day.
 */
class RecordFragmentPluginV2(
    private val fragment: LCMediaRecordFragment,
    private val channel: MediaChannel?,
    private val popController: PagePopController,
) : DateSeekBar.SeekBarListener, View.OnClickListener {
    /** The kind of records shown: the page's ("TYPE_CLOUD" unless asked otherwise) until a tab is tapped. */
    var title: String = fragment.recordType
        private set

    private val sources = RecordSourceManager()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val playPlugin = PlayPlugin(fragment, channel)
    private var day: Long = 0L
    private var records: List<RecordInfo> = emptyList()
    private var pairs: Map<RecordInfo, List<RecordInfo>>? = null
    private var busView: View? = null
    private val tabs = RecordTabPresenter(fragment, this, channel)

    /** The kind whose records were last asked for. */
    private var shown: String? = null

    /** The record in play played to its end: the next of the day plays. */
    private val playbackListener = object : PlayPlugin.PlaybackListener {
        override fun onResult(code: Int, index: Int, data: Any?) {
            if (code != 0) return
            val current = fragment.playController.recordInfo ?: return
            records.filter { it.startTime > current.startTime }.minByOrNull { it.startTime }?.let { next ->
                mainHandler.post { play(next, next.startTime) }
            }
        }
    }

    private val typeObserver = Observer { _, event -> if (event is RecordTypeEvent) showKind(event.recordType) }

    fun onCreate(savedInstanceState: Bundle?) {
        playPlugin.playbackListener = playbackListener
        day = dayStart(fragment.arguments?.getLong("time", System.currentTimeMillis()) ?: System.currentTimeMillis())
        tabs.onCreate(savedInstanceState)
    }

    fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? = tabs.createHeaderView(inflater, container)

    fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View {
        val window = playPlugin.createPrimaryView(inflater, container)
        fragment.playController.addDateSeekBarChangeListener(this)
        return window
    }

    fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.record_page_bus, container, false)
        view.findViewById<DateSeekBar>(R.id.record_page_timeline).setSeekBarListener(fragment.playController.seekBarListener)
        busView = view
        return view
    }

    fun beforeViewBind(rootView: View?) {
        tabs.beforeViewBind(rootView)
    }

    fun bindView(rootView: View) {
        tabs.bindView(rootView)
    }

    /** The tabs switch to the kind they select, whose records then show. */
    fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        ObserverRegistry.addObservers(listOf(typeObserver))
        tabs.afterViewBind(rootView, savedInstanceState)
        playPlugin.afterViewBind(rootView, savedInstanceState)
        rootView.findViewById<View>(R.id.record_page_edit)?.setOnClickListener { openEdit() }
        if (shown == null) query()
    }

    /** Opens the edit page of the day's records of the kind shown (pick, download, delete). */
    private fun openEdit() {
        val intent = Intent(fragment.requireContext(), LCMediaRecordEditActivity::class.java)
        channel?.let { intent.putExtra("CHANNEL_UUID", it.channelUuid) }
        intent.putExtra("FILTER_TIME", day)
        val queryType = if (title == "TYPE_LOCAL") BusinessConstants.QueryType.TYPE_LOCAL else BusinessConstants.QueryType.TYPE_CLOUD
        intent.putExtra("queryType", queryType.type)
        fragment.startActivityForResult(intent, 1)
    }

    private fun showKind(kind: String) {
        if (kind == shown) return
        title = kind
        fragment.playController.stopPlayback(false)
        query()
    }

    /** Asks for the day's records of the kind shown; the answer comes back on the main thread. */
    private fun query() {
        val kind = title
        sources.setRecordType(kind)
        val bus = busView ?: return
        shown = kind
        bus.findViewById<TextView>(R.id.record_page_date).text = DateUtils.formatDate(day, "yyyy-MM-dd")
        show(emptyList(), null, fragment.getString(R.string.record_page_loading))
        val callback = object : RecordCallbackBase() {
            override fun onResult(result: HttpResponse<*>?, recordType: String) {
                mainHandler.post { if (kind == title) show(emptyList(), null, fragment.getString(R.string.record_page_failed)) }
            }

            override fun onSuccess(records: List<RecordInfo>, pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?, recordType: String) {
                mainHandler.post {
                    if (kind == title) {
                        show(records, pairRecords, fragment.getString(R.string.record_page_none))
                        ObserverRegistry.recordNotifier.notifyRecordList(records, null, kind, day, false)
                    }
                }
            }
        }
        val controller = sources.getCurrentListController() ?: return
        if (sources.isCloud()) {
            controller.queryMultiRecords(channel, day, "", "desc", callback)
        } else {
            controller.queryRecordByAll(channel, day, "", false, callback)
        }
    }

    /** Lists the records newest first, marks them on the time line and plays the newest. */
    private fun show(found: List<RecordInfo>, pairRecords: Map<RecordInfo, List<RecordInfo>>?, emptyText: String) {
        val bus = busView ?: return
        if (fragment.activity == null) return
        records = found.sortedByDescending { it.startTime }
        pairs = pairRecords
        val timeline = bus.findViewById<DateSeekBar>(R.id.record_page_timeline)
        timeline.setStartDate(Date(day))
        timeline.setRecords(records.map { longArrayOf(it.startTime, it.endTime) })
        val empty = bus.findViewById<TextView>(R.id.record_page_empty)
        empty.text = emptyText
        empty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        val list = bus.findViewById<LinearLayout>(R.id.record_page_list)
        list.removeAllViews()
        val inflater = LayoutInflater.from(list.context)
        records.forEach { record ->
            val row = inflater.inflate(R.layout.record_page_item, list, false) as TextView
            row.text = DateUtils.formatDate(record.startTime, "HH:mm:ss") + " - " + DateUtils.formatDate(record.endTime, "HH:mm:ss")
            row.setOnClickListener { play(record, record.startTime) }
            list.addView(row)
        }
        records.firstOrNull()?.let { play(it, it.startTime) }
    }

    private fun play(record: RecordInfo, startTime: Long) {
        val bus = busView ?: return
        val channel = channel ?: return
        bus.findViewById<DateSeekBar>(R.id.record_page_timeline).setProgress((startTime - day) / 1000)
        val playing = fragment.getString(R.string.record_page_playing, DateUtils.formatDate(record.startTime, "HH:mm:ss"))
        bus.findViewById<TextView>(R.id.record_page_playing).text = playing
        fragment.playController.playRecordInfo(channel, record, startTime, day + DAY_MILLIS - 1, true, pairs?.get(record)?.takeIf { it.isNotEmpty() } ?: listOf(record))
    }

    fun onStart() {
        tabs.onStart()
    }

    fun onResume() {
        tabs.onResume()
    }

    fun onPause() {
        tabs.onPause()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        tabs.onActivityResult(requestCode, resultCode, data)
    }

    fun onBackPressed(): Boolean = tabs.onBackPressed()

    fun onConfigurationChanged(newConfig: Configuration) {
        playPlugin.onConfigurationChanged(newConfig)
        tabs.onConfigurationChanged(newConfig)
    }

    /** The header's back and settings (the related records behind share are not in this build). */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> fragment.requireActivity().onBackPressed()
            R.id.iv_device_settings -> channel?.run {
                AccountChecker.deviceNavigator().goDeviceSettings(deviceId, channelId.toString(), productId,
                    deviceStatus?.deviceId, deviceStatus?.productId)
            }
        }
    }

    fun onDestroy() {
        ObserverRegistry.removeObservers(listOf(typeObserver))
        tabs.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        sources.getCurrentListController()?.cancelAll()
        fragment.playController.removeDateSeekBarChangeListener(this)
        fragment.playController.stopPlayback(false)
        playPlugin.onDestroy()
        busView = null
    }

    override fun onDown(seekBar: DateSeekBar, xPosition: Float, yPosition: Float) {}

    override fun onProgress(seekBar: DateSeekBar, curMillSeconds: Long, isChanged: Boolean) {}

    override fun onScale(seekBar: DateSeekBar, curScale: Float) {}

    override fun onRelease(seekBar: DateSeekBar, isChanged: Boolean) {}

    override fun onMove(seekBar: DateSeekBar, curMillSeconds: Long, xPosition: Float, yPosition: Float, isChanged: Boolean) {}

    override fun onWindowChange(seekBar: DateSeekBar, isFromCancel: Boolean, isCanCelByUser: Boolean, curSeconds: Long, winIndex: Int, isChanged: Boolean) {}

    override fun onStart(seekBar: DateSeekBar) {}

    /** A point let go on the time line plays the record that holds it, from there. */
    override fun onSeekTo(seekBar: DateSeekBar, curSeconds: Long, winIndex: Int, isChanged: Boolean) {
        val time = curSeconds * 1000
        fragment.playController.playRecords = records.sortedBy { it.startTime }
        fragment.playController.findRecordInfoByTime(time)?.let { play(it, time) }
    }

    override fun onStop(seekBar: DateSeekBar) {}

    private fun dayStart(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    companion object {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
