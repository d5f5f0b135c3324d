package com.mm.lc.media.record.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.lc.media.record.R

/**
 * The record page's header: back, the channel's name, share and settings, the tabs of the record
 * kinds (cloud, snapshots, the device's storage: its SD card, or the recorder's) and the storage
 * space. A tapped tab goes to the listener first (which switches the kind only while the tab is not
 * selected yet), then shows as the selected one.
 */
class RecordTabView(inflater: LayoutInflater, container: ViewGroup?, listener: View.OnClickListener) {
    private val view: View = inflater.inflate(R.layout.record_page_title, container, false)
    private val cloud: TextView = view.findViewById(R.id.tv_cloud)
    private val cloudPic: TextView = view.findViewById(R.id.tv_cloud_pic)
    private val local: TextView = view.findViewById(R.id.tv_local)
    private val nvr: TextView = view.findViewById(R.id.tv_nvr)
    private val space: TextView = view.findViewById(R.id.record_page_space)
    private var hasRecord = true
    private var playing = false

    /** The storage tab: the recorder's while the page opened on it, else the SD card's. */
    private var storageTab: TextView = local

    init {
        view.findViewById<View>(R.id.iv_back).setOnClickListener(listener)
        listOf(cloud, cloudPic, local, nvr).forEach { tab ->
            tab.setOnClickListener {
                listener.onClick(it)
                select(tab)
            }
        }
        nvr.visibility = View.GONE
        space.visibility = View.GONE
    }

    fun getView(): View = view

    fun setTitle(title: String?) {
        view.findViewById<TextView>(R.id.record_page_title).text = title
    }

    fun getTitle(): String = view.findViewById<TextView>(R.id.record_page_title).text.toString()

    fun selectTab(cloud: Boolean, nvr: Boolean, local: Boolean, cloudPic: Boolean) {
        if (nvr) {
            storageTab = this.nvr
            this.nvr.visibility = View.VISIBLE
            this.local.visibility = View.GONE
        }
        this.cloud.isSelected = cloud
        this.nvr.isSelected = nvr
        this.local.isSelected = local
        this.cloudPic.isSelected = cloudPic
    }

    private fun select(tab: TextView) {
        listOf(cloud, cloudPic, local, nvr).forEach { it.isSelected = it === tab }
    }

    fun isCloudSelected(): Boolean = cloud.isSelected

    fun isNvrSelected(): Boolean = nvr.isSelected

    fun isLocalSelected(): Boolean = local.isSelected

    fun isCloudPicSelected(): Boolean = cloudPic.isSelected

    /** The kind of the selected tab, null while none is. */
    fun getSelectedType(): String? = when {
        cloud.isSelected -> "TYPE_CLOUD"
        nvr.isSelected -> "TYPE_DEVICE_LOCAL"
        local.isSelected -> "TYPE_LOCAL"
        cloudPic.isSelected -> "TYPE_CLOUD_IMAGE"
        else -> null
    }

    /** Shows the cloud tab, the storage tab (tappable or not) and the snapshot tab as allowed. */
    fun refreshTabs(cloudShown: Boolean, storageShown: Boolean, storageEnabled: Boolean, snapshotShown: Boolean) {
        cloud.visibility = if (cloudShown) View.VISIBLE else View.GONE
        storageTab.visibility = if (storageShown) View.VISIBLE else View.GONE
        storageTab.isEnabled = storageEnabled
        cloudPic.visibility = if (snapshotShown) View.VISIBLE else View.GONE
    }

    /** The package guard page shows its own records only: no tabs. */
    fun setupPackageDuty() {
        view.findViewById<View>(R.id.record_page_tabs).visibility = View.GONE
    }

    fun updateSpace(space: Int) {
        this.space.text = view.context.getString(R.string.record_page_space, space)
        this.space.visibility = View.VISIBLE
    }

    /** Sharing needs a record: one in play, or records of the kind shown. */
    fun setHasRecord(hasRecord: Boolean) {
        this.hasRecord = hasRecord
        updateShare()
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
        updateShare()
    }

    private fun updateShare() {
        view.findViewById<View>(R.id.iv_device_share).isEnabled = hasRecord || playing
    }
}
