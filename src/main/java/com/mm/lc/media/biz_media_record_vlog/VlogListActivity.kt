/*
 * Lists the recordings stored on one device channel and lets the user retry a failed query. The
 * activity finds the channel in the cache from the device, channel and product ids passed by
 * Launcher.start. It then builds a VlogListPresenter, wires the VlogRecordLayout grid with a
 * download helper and asks the presenter to query. The presenter answers page by page through
 * onQuerySuccess, and pages collect in records until the last one arrives. The loading indicator
 * shown for each query is dismissed on failure, on an empty result, or when the grid calls back
 * through onRefresh.
 */
package com.mm.lc.media.biz_media_record_vlog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.channel.cache.ChannelCache
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.base.ui.LCActivity
import com.mm.lc.baseplaymodule.helper.ChannelUuidHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.download.DownloadHelper2
import download.AnimatorEndListener
import logging.PlayLog as VlogLogger
import media.MediaChannel
import record.RecordResponse
import ui.ViewUtils
import java.util.ArrayList

class VlogListActivity : LCActivity(), VlogListView, VlogRecordLayout.RefreshListener, View.OnClickListener {

    private lateinit var presenter : VlogListPresenter
    private lateinit var vlogRecordLayout : VlogRecordLayout
    private lateinit var noVlogLayout : ConstraintLayout
    private lateinit var vlogRecordList : RecyclerView
    private lateinit var vlogRecordEdit : ImageView
    private lateinit var vlogQueryFailed : ConstraintLayout

    private var mediaChannel : MediaChannel? = null

    override fun getRootLayoutId(): Int {
        return R.layout.record_vlog_record_edit_view_layout
    }

    /**
     * Pages of the current query are gathered here until the last one arrives; it is emptied on
     * back, on retry and on destroy, so a retried query starts from an empty list.
     */
    private val records = ArrayList<RecordInfo>()


    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceId = intent.extras?.getString("device_id")
        val channelIdStr = intent.extras?.getString("channel_id")
        val pid = intent.extras?.getString("product_id")
        // Both device and channel ids are required, and a missing or empty one skips the cache
        // lookup; the product id may still be null when passed to the uuid builder.
        val channel = if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelIdStr)) {
            null
        } else {
            var mediaChannel = ChannelCache.getChannel(ChannelUuidHelper.buildChannelUuid(deviceId!!, channelIdStr!!, pid))
            mediaChannel
        }

        // Without a cached channel there is nothing to query, so the page closes before any view
        // or presenter is set up; onDestroy relies on this.
        if (channel == null) {
            finish()
            return
        }
        mediaChannel = channel
        presenter = VlogListPresenter().apply {
            attachView(this@VlogListActivity)
        }
        vlogRecordLayout = findViewById(R.id.vlog_record_layout)
        noVlogLayout = findViewById(R.id.no_vlog_layout)
        vlogRecordList = findViewById(R.id.vlog_record_rvlist)
        vlogRecordEdit = findViewById(R.id.vlog_record_edit)
        vlogQueryFailed = findViewById(R.id.vlog_query_failed)
        vlogQueryFailed.setOnClickListener(this)
        vlogRecordLayout.refreshListener = this
        vlogRecordLayout.fragmentActivity = this
        vlogRecordLayout.fragmentActivity?.let {
            // The grid owns this download helper, which is released in onDestroy; automatic retry
            // is turned off for its downloads.
            DownloadHelper2(
                it, TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.getSource()
            ).apply {
                config.setEnterFrom("liveView_deviceVideoList_download")
                vlogRecordLayout.mDownloadHelper = this
                vlogRecordLayout.mDownloadHelper?.setAutoRetry(false)
            }

        }
        vlogRecordLayout.mediaChannel = channel
        // This indicator stays up until onQueryFailed, an empty result in showRecords, or the
        // grid's onRefresh dismisses it.
        showLoading()
        presenter.startQueryVlog(channel)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A page closed in onCreate (no cached channel) has no presenter or grid to release.
        if (!::presenter.isInitialized) {
            return
        }
        presenter.detachView()
        presenter.destroy()
        records.clear()
        vlogRecordLayout.mDownloadHelper?.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving by back resets the shared downloading flag and drops the gathered records
            // before the default back handling runs.
            AnimatorEndListener.isDownloading = false
            records.clear()
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onQuerySuccess(
        recordResponse: RecordResponse,
        isQueryComplete: Boolean,
        needReverseOrder: Boolean
    ) {
        VlogLogger.log("VlogListActivity onQuerySuccess isQueryComplete:$isQueryComplete needReverseOrder:$needReverseOrder")

        // needReverseOrder carries the presenter's P_RQD flag: those pages are appended in arrival
        // order, and the others go in front of earlier pages. Example: pages A then B give A,B
        // when true and B,A when false.
        if (needReverseOrder) {
            records.addAll(recordResponse.records)
        } else {
            records.addAll(0, recordResponse.records)
        }
        // Pages before the last are only stored, and the grid receives the whole gathered list
        // once, with isQueryComplete true.
        if (isQueryComplete) {
            showRecords(records, isQueryComplete)
        }
    }

    override fun onQueryFailed() {
        showQueryFailed(true)
        showNoVlogLayout(false)
        vlogRecordEdit.isEnabled = false
        dismissLoading()
    }

    override fun dismissProgressDialog() {
        dismissLoading()
    }

    override fun setLayout(layoutId: Int) {
        setContentView(layoutId)
    }

    override fun setProgressDialogCancelable(flag: Boolean) {
    }

    /** The record grid's request (a collect) has started. */
    override fun onRequestStart() {
        showLoading()
    }

    /** The record grid's list is shown, or its request has ended. */
    override fun onRefresh() {
        dismissLoading()
    }

    override fun showProgressDialog() {
        showLoading()
    }

    /**
     * An empty list ends loading here, shows the empty state and disables editing. A non-empty
     * list leaves dismissing the indicator to the grid's refresh callback.
     */
    fun showRecords(records: List<RecordInfo>, isQueryComplete: Boolean) {
        if (records.isEmpty()) {
            dismissLoading()
            showNoVlogLayout(true)
            showQueryFailed(false)
            vlogRecordEdit.isEnabled = false
            return
        }
        showNoVlogLayout(false)
        showQueryFailed(false)
        vlogRecordEdit.isEnabled = true
        vlogRecordLayout.getListData(records, isQueryComplete)
    }

    fun showQueryFailed(isVisible: Boolean) {
        ViewUtils.setVisible(vlogQueryFailed, isVisible)
        ViewUtils.setVisible(vlogRecordList, !isVisible)
    }

    fun showNoVlogLayout(isVisible: Boolean) {
        ViewUtils.setVisible(noVlogLayout, isVisible)
        ViewUtils.setVisible(vlogRecordList, !isVisible)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.vlog_query_failed) {
            mediaChannel?.let {
                showLoading()
                // onQuerySuccess only adds to records, so clearing first keeps rows from the
                // earlier query out of the new result.
                records.clear()
                presenter.startQueryVlog(it)
            }
        }
    }

    companion object Launcher {
        /**
         * These extra keys must match the ones read in onCreate, or the page finds no channel and
         * closes.
         */
        fun start(from : Activity, pid: String, deviceId: String, channelId: String) {
            val intent = Intent(from, VlogListActivity::class.java)
            val b = Bundle()
            b.putString("device_id", deviceId)
            b.putString("channel_id", channelId)
            b.putSerializable("product_id", pid)
            intent.putExtras(b)
            from.startActivity(intent)
        }
    }
}
