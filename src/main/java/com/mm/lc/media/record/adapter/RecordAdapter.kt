/*
 * Shows a device's recordings as thumbnail tiles in a RecyclerView, with an optional header tile
 * at adapter position 0 that shifts every record down by one. Callers fill the list with setData
 * or updateRecords, then find records by playback time or identity. The time and identity lookups
 * are binary searches, so they assume records are in ascending startTime order. Cloud recordings
 * load an encrypted thumbnail by URL, with a key that is resolved only when it is needed. Other
 * recordings load thumbnail bytes under a cache key, and a successful load marks the matching
 * record as having its thumbnail shown.
 */
package com.mm.lc.media.record.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImageBytes
import com.lc.btl.image.impl.util.loadImageUrl
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.R
import com.mm.lc.media.record.adapter.viewholder.HeaderViewHolder
import com.mm.lc.media.record.bean.RecordPosition
import decrypt.DecryptParam
import imagesize.ScaleRatio
import logging.PlayLog
import app.device4.PasswordManager
import recordtime.RecordTimeFormatter
import thumb.ThumbKey
import toast.ToastUtils
import ui.DensityUtils
import ktx.hide
import utils.setVisible
import ktx.show
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * When isHeadViewWrap is false, onCreateViewHolder gives the header a fixed width of 115dp;
 * otherwise the header keeps WRAP_CONTENT width.
 */
class RecordAdapter(context: Context, private var isHeadViewWrap: Boolean, mediaChannel: DeviceChannel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val records = ArrayList<RecordInfo>()

    /**
     * A single instance serves every cloud row, and onBindViewHolder sets that row's decrypt
     * parameters on it just before each load.
     */
    private val lockedImageConfig: ImageConfig = imageConfig(context, ::applyLockedImageConfig)

    private val defaultImageConfig: ImageConfig = imageConfig(context, ::applyDefaultImageConfig)
    /**
     * Reused by formatTime for every bind; formatTime overwrites its time and then formats it as
     * HH:mm:ss in the default time zone.
     */
    private val date = Date(0)
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    private var headerView: View? = null

    /**
     * Holds an index into records, not an adapter position, with -1 meaning no selection;
     * onBindViewHolder compares it against the header-adjusted index.
     */
    private var selectedItem = -1

    companion object {
        private var passwordViewId: Int = R.id.play_module_password
        private var imageUrlViewId: Int = R.id.play_module_image_url

        /**
         * Used for cloud thumbnails: it shows the locked placeholder while loading and on failure,
         * skips the memory cache and center-crops at a 0.618 scale ratio.
         */
        private fun applyLockedImageConfig(imageConfig: ImageConfig) {
            imageConfig.placeholder(R.drawable.base_play_video_pic_defaultpic_locked_n)
                .error(R.drawable.base_play_video_pic_defaultpic_locked_n)
                .fallback(R.drawable.base_play_video_pic_defaultpic_locked_n)
                .useAnimation(false)
                .useMemoryCache(false)
                .scaleRatio(ScaleRatio(0.618f))
                .scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                .onLoadSuccess(::onImageLoadSuccess)
                .onLoadFail { any, e, errorCode ->
                    onImageLoadFail(any, e, errorCode.toInt())
                }
        }

        private fun applyDefaultImageConfig(imageConfig: ImageConfig) {
            imageConfig.placeholder(R.drawable.base_play_video_pic_defaultpic_s_n)
                .error(R.drawable.base_play_video_pic_defaultpic_s_n)
                .fallback(R.drawable.base_play_video_pic_defaultpic_s_n)
                .useAnimation(false)
                .useMemoryCache(false)
        }

        private fun onImageLoadSuccess(any: Any?, any2: Any?) {
            PlayLog.logger.log("RecordAdapter,onLoadSuccess")
        }

        private fun onImageLoadFail(any: Any?, e: Throwable?, errCode: Int) {
            PlayLog.logger.log("RecordAdapter,onLoadFail,errorCode:$errCode,throwable msg:${e?.message}")
        }

        /**
         * Returns the second "_"-separated part of a cache key, or "" if there is none.
         */
        private fun parseCacheKey(cacheKey: String): String = try {
            // For example, "a_123_b" gives "123"; a key with no "_" throws
            // IndexOutOfBoundsException, which is caught and turns into "".
            cacheKey.split("_")[1]
        } catch (e: Exception) {
            ""
        }
    }

    private fun formatTime(timeMills: Long): String {
        date.time = timeMills
        return timeFormat.format(date)
    }

    fun setData(arrayList: List<RecordInfo>) {
        // The header is dropped first so that the notifyItemRemoved(0) happens before the full
        // refresh.
        removeHeaderView()
        records.clear()
        records.addAll(arrayList)
        notifyDataSetChanged()
    }

    /**
     * The index is a record index, so callers must subtract one from an adapter position when a
     * header is shown; out-of-range values return null.
     */
    fun getRecordInfo(index: Int): RecordInfo? {
        if (records.isNotEmpty()) {
            if (index >= 0 && index < records.size) {
                return records[index]
            }
        }
        return null
    }

    /**
     * Installs the callbacks on the config passed in and returns that same config, so
     * defaultImageConfig carries these callbacks for all later loads.
     */
    private fun configureImage(imageConfig: ImageConfig): ImageConfig {
        return imageConfig.onLoadSuccess { any, any2 ->
            onRecordImageLoaded(any, any2)
        }.onLoadFail { any, e, errorCode ->
            onRecordImageLoadFailed(any, e, errorCode.toInt())
        }
    }

    private fun onRecordImageLoaded(any: Any?, any2: Any?) {
        // Takes the second "_" part of the loaded ThumbKey's cache key and matches it against
        // localBeginTime; only the first match is marked, and a failed match logs null.
        val recordInfo = records.firstOrNull {
            parseCacheKey((any2 as? ThumbKey)?.cacheKey().toString()) == it.localBeginTime
        }
        PlayLog.logger.log("RecordAdapter,list load ok recordInfo -> ${recordInfo?.localBeginTime}")
        recordInfo?.setThumbShown(true)
    }

    private fun onRecordImageLoadFailed(any: Any?, e: Throwable?, extra: Int) {
        PlayLog.logger.log("RecordAdapter,list load fail ${(any as? ThumbKey)?.cacheKey()}")
    }

    fun removeHeaderView() {
        if (headerView != null) {
            headerView = null
            notifyItemRemoved(0)
        }
    }

    /**
     * curTimeStamp is in seconds and record times are in milliseconds. The playable time is
     * written to actualStartTime[0], so the array needs at least one slot. The method returns null
     * when the time falls after the last record.
     */
    fun getRecordAtTime(
        curTimeStamp: Long,
        actualStartTime: LongArray,
        needToast: Boolean = false
    ): RecordPosition? {
        var result: RecordPosition? = null
        val time = curTimeStamp * 1000
        if (itemCount == 0) return result

        // A time before the first record snaps to the start of that record.
        if (records[0].startTime > time) {
            if (needToast) {
                ToastUtils.showToast(R.string.play_video_position_no_video_toast)
            }
            actualStartTime[0] = records[0].startTime
            return RecordPosition(records[0], 0, records[0].startTime)
        }
        var futureRec: RecordInfo? = null
        var futureRecPos = -1
        // Scans from the newest record back. futureRec ends up as the earliest record that starts
        // after the time, so a time inside a gap snaps forward. Example: records 1000–2000 and
        // 3000–4000 with time 2500. Index 1 sets futureRec, then index 0 ends before 2500, so the
        // result is index 1 at 3000.
        for (i in records.size - 1 downTo 0) {
            val recordInfo = records[i]
            if (recordInfo.startTime <= time && recordInfo.endTime >= time) {
                actualStartTime[0] = time
                return RecordPosition(recordInfo, i, time)
            }
            if (recordInfo.startTime > time) {
                futureRec = recordInfo
                futureRecPos = i
            } else {
                if (futureRec != null && futureRec.startTime > time && recordInfo.endTime < time) {
                    if (needToast) {
                        ToastUtils.showToast(R.string.play_video_position_no_video_toast)
                    }
                    actualStartTime[0] = futureRec.startTime
                    return RecordPosition(futureRec, futureRecPos, futureRec.startTime)
                }
            }
        }
        return result
    }

    /**
     * Takes a time in milliseconds and returns a record index (not an adapter position), or -1
     * when the time lies in no record. Example: with records 0–10, 20–30 and 40–50, time 25 checks
     * mid 1, finds 20 ≤ 25 ≤ 30 and returns 1.
     */
    fun findRecordIndexByTime(millSeconds: Long): Int {
        PlayLog.logger.log("RecordAdapter,selectedPlayedRecordInfoIndex,millSeconds:$millSeconds")
        var fromIndex = 0
        var toIndex = records.size - 1
        var midIndex: Int
        while (fromIndex <= toIndex) {
            midIndex = fromIndex + (toIndex - fromIndex) / 2
            PlayLog.logger.log("RecordAdapter,selectedPlayedRecordInfoIndex,midIndex:$midIndex")
            if (millSeconds >= records[midIndex].startTime && millSeconds <= records[midIndex].endTime) {
                return midIndex
            }
            if (millSeconds < records[midIndex].startTime) {
                toIndex = midIndex - 1
            } else if (millSeconds > records[midIndex].endTime) {
                fromIndex = midIndex + 1
            }
        }
        PlayLog.logger.log("RecordAdapter,selectedPlayedRecordInfoIndex,-1")
        return -1
    }

    /**
     * Each incoming record replaces the first stored record with the same recordId, at the same
     * position; unknown ids are ignored and the list size never changes. shouldRefresh false
     * leaves notifying to the caller.
     */
    fun updateRecords(data: List<RecordInfo>, shouldRefresh: Boolean) {
        for (recordInfo in data) {
            for (i in 0 until records.size) {
                val record: RecordInfo = records[i]
                if (recordInfo.recordId == record.recordId) {
                    records.removeAt(i)
                    records.add(i, recordInfo)
                    break
                }
            }
        }

        if (shouldRefresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * Every row is rebound so the old highlight clears and the new one appears.
     */
    fun setSelectedItem(item: Int) {
        PlayLog.logger.log("RecordAdapter,setSelectedItem,selectedItem:$item")
        selectedItem = item
        notifyDataSetChanged()
    }

    fun getSelectedItem(): Int {
        return selectedItem
    }

    fun hasHeaderView(): Boolean {
        return headerView != null
    }

    /**
     * Returns the internal list itself, so the caller sees later setData and updateRecords
     * changes.
     */
    fun getData(): List<RecordInfo> {
        return records
    }

    override fun getItemCount(): Int {
        // The header takes one extra position ahead of the records.
        return if (headerView != null) {
            records.size + 1
        } else {
            records.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 10 is the view type of the header item
        return if (headerView != null && position == 0) {
            // Records fall through to the default type 0, so 10 is the only value that
            // onCreateViewHolder treats as the header.
            10
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 10) {
            return
        }
        val recordViewHolder = holder as? RecordViewHolder ?: return
        var pos = position
        if (headerView != null) {
            // Converts the adapter position to a record index by skipping the header.
            pos = position - 1
        }
        val recordInfo = records[pos]
        recordViewHolder.itemView.setOnClickListener {
        }
        if (recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            recordViewHolder.mStartTime.text = formatTime(recordInfo.startTime)
            // When recordStatus is "1", the count shows "..." instead of the record's size.
            recordViewHolder.tvCloudPicNum.text = if (recordInfo.recordStatus == "1") "..." else recordInfo.size.toString()
        } else {
            recordViewHolder.mStartTime.text = formatTime(recordInfo.startTime)
            recordViewHolder.mDuration.text = RecordTimeFormatter.formatDuration(recordInfo)
        }
        recordViewHolder.mDuration
            .setVisible((recordInfo.recordInfoType != "TYPE_CLOUD_IMAGE"
                    && recordInfo.recordInfoType != "TYPE_PACKAGE_DUTY"))
        recordViewHolder.tvCloudPicNum
            .setVisible(recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE")
        recordViewHolder.ivMaskCover.setVisible((recordInfo.recordInfoType != "TYPE_CLOUD_IMAGE"
                && recordInfo.recordInfoType != "TYPE_PACKAGE_DUTY"))
        recordViewHolder.ivBgCover.setVisible(recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE")
        recordViewHolder.llPicSelected.setVisible(pos == selectedItem)

        // Each tag is shown when a listed code appears as an exact comma-separated entry in
        // multiType; for example, "2001,2002" shows both the car and human tags.
        recordViewHolder.ivCarTag
            .visibility = if (splitMultiType(recordInfo.multiType).contains("2001") || splitMultiType(
                recordInfo.multiType
            ).contains("1001")
        ) View.VISIBLE else View.GONE
        recordViewHolder.ivHumanTag
            .visibility = if (splitMultiType(recordInfo.multiType).contains("2002")) View.VISIBLE else View.GONE
        recordViewHolder.typePackageIv
            .visibility = if (splitMultiType(recordInfo.multiType).contains("2003") || splitMultiType(
                recordInfo.multiType
            ).contains("1007")
        ) View.VISIBLE else View.GONE
        // For package-duty records, this block overrides the visibility set just above and picks
        // the icon from objectType; any other objectType hides the icon.
        if (recordInfo.recordInfoType == "TYPE_PACKAGE_DUTY") {
            recordViewHolder.typePackageIv.show()
            when (recordInfo.objectType) {
                "packageOut" -> {
                    recordViewHolder.typePackageIv
                        .setImageResource(R.drawable.alarm_type_tag_package_takeaway)
                }
                "packageIn" -> {
                    recordViewHolder.typePackageIv
                        .setImageResource(R.drawable.alarm_type_tag_package_comein)
                }
                "packageChange" -> {
                    recordViewHolder.typePackageIv
                        .setImageResource(R.drawable.alarm_type_tag_package_change)
                }
                else -> {
                    recordViewHolder.typePackageIv.hide()
                }
            }
        }


        recordViewHolder.ivGetUpTag
            .visibility =
            if (splitMultiType(recordInfo.multiType).contains("2004")
                || splitMultiType(recordInfo.multiType).contains("1002")
            ) View.VISIBLE else View.GONE
        val imgUrl = recordInfo.backgroudThumbUrl

        PlayLog.logger.log("RecordAdapter,imgUrl:$imgUrl")
        if ("TYPE_CLOUD" == recordInfo.recordInfoType
            || "TYPE_CLOUD_IMAGE" == recordInfo.recordInfoType
        ) {
            // The KeyProvider calls resolvePassword only when the loader asks for the key, so the
            // channel and password lookup happens at decrypt time for this row's recordInfo.
            this.lockedImageConfig.decryptParam(DecryptParam(recordInfo.deviceSnCode, null, object : DecryptParam.KeyProvider {
                override fun getKey(): String {
                    return this@RecordAdapter.resolvePassword(recordInfo)
                }
            }))
            try {
                // Exceptions thrown while starting the load are swallowed, which leaves the view
                // as it was.
                recordViewHolder.ivThumb.loadImageUrl(imgUrl, this.lockedImageConfig)
            } catch (e: Exception) {
            }
        } else {
            // Local thumbnails load from bytes under this cache key; onRecordImageLoaded later
            // parses the key back to match the record.
            val cacheKey: String = SDThumbDownloadHelper.buildCacheKey(recordInfo)
            recordViewHolder.ivThumb.loadImageBytes(recordInfo.thumbBytes, cacheKey, configureImage(defaultImageConfig))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // The one header view is wrapped each time this runs and gets a height of 68dp.
        if (viewType == 10 && headerView != null) {
            holder = HeaderViewHolder(headerView!!)
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val width = DensityUtils.dpToPx(parent.context, 115f)
            val height = DensityUtils.dpToPx(parent.context, 68f)
            if (!isHeadViewWrap) {
                lp.width = width
            }
            lp.height = height
            headerView!!.layoutParams = lp
            return holder
        }
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without a parent, so the 115×93dp layout params are set explicitly below.
        val v: View = inflater.inflate(R.layout.biz_media_record_item_record_adapter, null)

        val lp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val width = DensityUtils.dpToPx(parent.context, 115f)
        val height = DensityUtils.dpToPx(parent.context, 93f)
        lp.width = width
        lp.height = height
        v.layoutParams = lp
        holder = RecordViewHolder(v)
        return holder
    }

    interface OnItemClickListener

    /**
     * Binary search on startTime that needs both startTime and recordId to match. On an equal
     * startTime with a different recordId it moves left. Returns a record index or -1 for null,
     * empty or not found.
     */
    fun getItemPosition(item: RecordInfo?): Int {
        if (item == null) {
            return -1
        }

        if (records.isEmpty()) {
            return -1
        }

        var fromIndex = 0
        var toIndex = records.size - 1
        var midIndex: Int
        while (fromIndex <= toIndex) {
            midIndex = fromIndex + (toIndex - fromIndex) / 2
            PlayLog.logger.log("RecordAdapter,getItemPosition:startIndex-$fromIndex,midIndex-$midIndex-endIndex:$toIndex")
            if (records[midIndex].startTime == item.startTime && records[midIndex].recordId == item.recordId) {
                PlayLog.logger.log("RecordAdapter,getItemPosition:result midIndex:$midIndex")
                return midIndex
            }
            if (records[midIndex].startTime < item.startTime) {
                fromIndex = midIndex + 1
            } else {
                toIndex = midIndex - 1
            }
        }
        return -1
    }

    /**
     * Both bounds are inclusive, indices outside records are skipped, and first greater than last
     * gives an empty list.
     */
    fun getRecordsInRange(first: Int, last: Int): List<RecordInfo> {
        val list = ArrayList<RecordInfo>()
        for (i in first..last) {
            if (i >= 0 && i < records.size) {
                list.add(records[i])
            }
        }
        return list
    }


    /**
     * 解析 RecordInfo 中的 multiType 字段成 String 列表
     *
     * @param multiType multiType 中有英文逗号，则分割
     * @return List<String>
     */
    private fun splitMultiType(multiType: String?): List<String> {
        // 判空处理
        val multiTypeList: MutableList<String> = ArrayList<String>()
        if (TextUtils.isEmpty(multiType)) {
            return multiTypeList
        }
        // A value without a comma becomes a one-element list, while "2001,1002" becomes ["2001",
        // "1002"]. Parts are not trimmed, so " 2002" would not match "2002".
        if (!multiType!!.contains(",")) {
            multiTypeList.add(multiType)
            return multiTypeList
        }
        val multiTypeStr = multiType.split(",").toTypedArray()
        multiTypeList.addAll(Arrays.asList(*multiTypeStr))
        return multiTypeList
    }


    /**
     * Looks up the cached channel by a UUID built from productId, deviceSnCode and channelIndex.
     * If it is found, the cloud key is derived from the channel's stream encryption model, the
     * device password and the record's encrypt fields. A non-numeric channelIndex counts as 0.
     */
    private fun resolvePassword(recordInfo: RecordInfo?): String {
        val mediaChannel = if (recordInfo == null) null else ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                recordInfo.productId,
                recordInfo.deviceSnCode,
                recordInfo.channelIndex
            )
        )
        var password =
            if (recordInfo == null || mediaChannel == null) ""
            else PasswordManager.obtainInstance().cloudKey(
                recordInfo.productId,
                recordInfo.deviceSnCode, recordInfo.channelIndex.toIntOrNull() ?: 0,
                mediaChannel.mediaConfig.streamEncryModel, recordInfo.encryptMode,
                PlaySourceFactory.resolveDevicePassword(mediaChannel.mediaConfig, recordInfo.deviceSnCode),
                recordInfo.encryptSecret
            )
        // When no key could be derived, including the case where no cached channel was found,
        // deviceSnCode is used as the key.
        if (TextUtils.isEmpty(password)) {
            password = recordInfo?.deviceSnCode ?: ""
        }
        PlayLog.logger.log("RecordAdapter,password resolved")
        return password
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
    }
}
