/*
 * Builds a channel-picker panel with a selectable row per channel, a select-all toggle and a play
 * button, and passes the picked channels to a listener. setChannelData converts the incoming
 * channels, filters and sorts them into playList, and marks as selected the rows that match the
 * converted input. It then submits the selection right away. The adapter's PreviewChannelEntity
 * rows hold the selection state. refreshChannelList, toggleSelectAll and SelectionChangeListener
 * each set the play button from that state: enabled at alpha 1.0, disabled at 0.5.
 * setPlayListChangeListener has to come before setChannelData, because a submission made while the
 * listener is null is dropped.
 */
package channelselect

import adapters.ChannelAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialogView
import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.media.previewlist.R
import com.mm.lc.media.previewlist.entity.PreviewChannelEntity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import converter.ChannelConverter
import app.host.AnalyticsReporter
import java.util.concurrent.CopyOnWriteArrayList
import media.MediaChannel
import ui.ViewUtils
import ext.showToast
import viewmodel.PreviewLauncher

class ChannelSelectView(
    private val context: Context,
    private val inflater: LayoutInflater,
    container: ViewGroup?
) : BaseDialogView(), View.OnClickListener {

    private val editLayout: ConstraintLayout
    private val listView: ListView
    private val playButton: TextView
    private val selectAllIcon: ImageView
    private val selectAllText: TextView

    private var adapter: ChannelAdapter? = null
    /**
     * Filtered, sorted channels the rows are built from; refreshChannelList reads it, so it must
     * be filled before a refresh.
     */
    private val playList: MutableList<MediaChannel>
    override val rootView: View
    private var playListChangeListener: PlayListChangeListener? = null

    init {
        val inflate = inflater.inflate(R.layout.channel_list_layout, container, false)
        rootView = inflate
        listView = inflate.findViewById(R.id.lv_channel_can_select)
        playList = mutableListOf()
        selectAllIcon = rootView.findViewById(R.id.iv_select_all)
        selectAllText = rootView.findViewById(R.id.tv_select_all)
        editLayout = rootView.findViewById(R.id.cl_channel_edit_layout)
        playButton = rootView.findViewById(R.id.btn_play_channels)

        rootView.findViewById<View>(R.id.dialog_dismiss_layout).setOnClickListener(this)
        rootView.findViewById<View?>(R.id.iv_close_btn)?.setOnClickListener(this)
        playButton.setOnClickListener(this)
        selectAllIcon.setOnClickListener(this)
        selectAllText.setOnClickListener(this)
        // The select-all icon starts out selected before any data arrives.
        selectAllIcon.setSelected(true)

        val newAdapter = ChannelAdapter(R.layout.item_channel_list_layout, ArrayList(), context)
        this.adapter = newAdapter
        listView.setAdapter(newAdapter)
        // The listener holds this view so it can reach the private play button and select-all
        // icon.
        newAdapter.setItemSelectionListener(SelectionChangeListener(newAdapter, this))
    }

    /**
     * A row is selected when some entry in selectedChannels has the same deviceId, productId and
     * channelId. For example, if 2 of 3 channels match, the icon ends unselected and the button
     * enabled. With an empty playList, isAllSelected stays true, so the icon shows selected while
     * the button stays disabled.
     */
    private fun refreshChannelList(selectedChannels: List<MediaChannel>) {
        var isAllSelected = true
        var hasSelected = false

        val entities = mutableListOf<PreviewChannelEntity>()
        for (channel in playList) {
            var isSelected = false

            if (selectedChannels.isNotEmpty()) {
                for (selectedChannel in selectedChannels) {
                    if (selectedChannel.deviceId == channel.deviceId &&
                        selectedChannel.productId == channel.productId &&
                        selectedChannel.channelId == channel.channelId
                    ) {
                        isSelected = true
                        hasSelected = true
                        break
                    }
                }
            }

            if (!isSelected) {
                isAllSelected = false
            }

            val entity = PreviewChannelEntity(channel, isSelected)
            entities.add(entity)
        }

        selectAllIcon.setSelected(isAllSelected)
        adapter?.setItems(entities)
        adapter?.notifyDataSetChanged()
        // The button is first reset to disabled, then enabled only if at least one row matched.
        playButton.alpha = 0.5f
        playButton.isEnabled = false

        if (hasSelected) {
            playButton.alpha = 1.0f
            playButton.isEnabled = true
        }
    }

    /**
     * Flips the icon and copies its new state onto every row. The button follows the icon, not a
     * count of the rows.
     */
    private fun toggleSelectAll() {
        selectAllIcon.setSelected(!selectAllIcon.isSelected)
        adapter?.getItems()?.forEach { it.isSelected = selectAllIcon.isSelected }
        adapter?.notifyDataSetChanged()
        playButton.isEnabled = selectAllIcon.isSelected
        playButton.alpha = if (selectAllIcon.isSelected) 1.0f else 0.5f
    }

    /**
     * The toast shows only when the adapter has no rows. If rows exist but none is selected, an
     * empty list is submitted.
     */
    private fun playSelectedChannels() {
        val selected = adapter?.getItems()
        if (selected.isNullOrEmpty()) {
            context.showToast(R.string.play_multiple_views_select_channels)
            return
        }

        val channels = mutableListOf<MediaChannel>()
        adapter?.getItems()?.forEach { entity ->
            if (entity.isSelected) {
                // Channels grouped with more than two members are played as their related channels
                if (entity.channel.channelSet.multiViewCount > 2) {
                    channels.addAll(entity.channel.relatedChannels.sortedWith(ChannelNameComparator()))
                } else {
                    channels.add(entity.channel)
                }
            }
        }

        playListChangeListener?.submitPlayList(channels)
        // After a submission the edit layout is hidden.
        hideEditLayout()
    }

    fun hideEditLayout() {
        ViewUtils.hide(editLayout)
    }

    fun getContentView(): View {
        return rootView
    }

    /**
     * Every input channel is converted first, and that converted list later decides which rows
     * start selected.
     */
    fun setChannelData(isShowNoAuthDevice: Boolean, data: List<MediaChannel>) {
        val filteredList = CopyOnWriteArrayList<MediaChannel>()
        val converted = mutableListOf<MediaChannel>()

        data.forEach { channel ->
            converted.add(ChannelConverter.convert(channel))
        }

        val sourceList = if (isShowNoAuthDevice) {
            converted
        } else {
            // When unauthorized devices are hidden, the cached authorized channels go in first.
            // The raw, unconverted data is appended after them.
            val authorizedDevices = CopyOnWriteArrayList<MediaChannel>()
            AnalyticsReporter.getInstance().getAuthorizedChannels().forEach { channelInfo ->
                if (channelInfo != null) {
                    ChannelCache.getChannel(
                        BasicDeviceHelper.getChannelUUID(
                            channelInfo.productId,
                            channelInfo.deviceId,
                            channelInfo.channelId
                        )
                    )?.let {
                        authorizedDevices.add(ChannelConverter.convert(it))
                    }
                }
            }
            // The duplicate check keeps the first channel seen for a UUID, so a cached authorized
            // copy wins over the same UUID in data.
            authorizedDevices.addAll(data)
            authorizedDevices
        }

        // Keep previewable channels, skipping duplicates by UUID (case-insensitive)
        sourceList.forEach { channel ->
            if (PreviewLauncher.isPreviewAllowed(channel)) {
                // Linear scan over the kept channels, so the cost grows with the square of the
                // list size.
                var isDuplicate = false
                if (filteredList.isNotEmpty()) {
                    for (existing in filteredList) {
                        if (channel.channelUuid.equals(existing.channelUuid, true)) {
                            isDuplicate = true
                            break
                        }
                    }
                }
                if (!isDuplicate) {
                    filteredList.add(channel)
                }
            }
        }

        playList.clear()
        // The order is descending by ChannelConverter.sortWeight.
        playList.addAll(filteredList.sortedWith(ReverseChannelComparator()))
        // Every channel passed in is marked selected, and then the selection is submitted at once.
        // Setting data therefore also plays and hides the edit layout.
        refreshChannelList(converted)
        playSelectedChannels()
    }

    fun setPlayListChangeListener(playListChangeListener: PlayListChangeListener) {
        this.playListChangeListener = playListChangeListener
    }

    /**
     * Changes only the icon; the rows keep their own selection.
     */
    fun setSelectAll(isSelectAll: Boolean) {
        selectAllIcon.setSelected(isSelectAll)
    }

    /**
     * Marks the rows matching the given list, then reveals the edit layout.
     */
    fun showPlayList(playList: List<MediaChannel>) {
        refreshChannelList(playList)
        ViewUtils.show(editLayout)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_select_all, R.id.tv_select_all -> toggleSelectAll()
            R.id.iv_close_btn, R.id.dialog_dismiss_layout -> hideEditLayout()
            R.id.btn_play_channels -> playSelectedChannels()
        }
        // The click is reported to analytics after it has been handled, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Higher weight sorts first: weights 3 and 5 order as 5 then 3.
     */
    private class ReverseChannelComparator : Comparator<MediaChannel> {
        override fun compare(a: MediaChannel, b: MediaChannel): Int {
            return compareValues(
                ChannelConverter.sortWeight(b),
                ChannelConverter.sortWeight(a)
            )
        }
    }

    /**
     * Ascending by the set's display order.
     */
    private class ChannelNameComparator : Comparator<MediaChannel> {
        override fun compare(a: MediaChannel, b: MediaChannel): Int {
            return compareValues(
                a.channelSet.getDisplayOrder(),
                b.channelSet.getDisplayOrder()
            )
        }
    }

    private class SelectionChangeListener(
        private val adapter: ChannelAdapter,
        private val channelView: ChannelSelectView
    ) : ChannelAdapter.ItemSelectionListener {

        /**
         * Recomputes from all rows and ignores the position and flag passed in. An empty adapter
         * gives a disabled button and a select-all icon showing selected.
         */
        override fun onItemSelectionChanged(position: Int, isSelected: Boolean) {
            var hasSelected = false
            var allSelected = true

            for (entity in adapter.getItems()) {
                if (entity.isSelected) {
                    hasSelected = true
                } else {
                    allSelected = false
                }
            }

            channelView.playButton.isEnabled = hasSelected
            channelView.playButton.alpha = if (hasSelected) 1.0f else 0.5f
            channelView.setSelectAll(allSelected)
        }
    }

    /**
     * Receives the channels to play after they have been expanded and ordered.
     */
    interface PlayListChangeListener {
        fun submitPlayList(playList: List<MediaChannel>)
    }
}
