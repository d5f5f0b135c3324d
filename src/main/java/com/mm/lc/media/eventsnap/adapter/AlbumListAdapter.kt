/*
 * Backs a RecyclerView of recording events, each row showing a start time, a size or in-progress
 * marker, an encrypted thumbnail and icons for the detected target types. An optional header view
 * takes adapter position 0, so the item count grows by one and bound positions are shifted back by
 * one before the base binding reaches convert. Edit mode swaps the size label for a checkbox and
 * tracks picks in selectedItems, which setData, setEditMode and selectAll reset. One shared
 * imageLoader has its decoder replaced before every thumbnail load, by convert with a cached cloud
 * key and by decodeAndLoadThumb with a caller-supplied key that is saved once it decodes.
 */
package com.mm.lc.media.eventsnap.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.channel.cache.ChannelCache
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.R
import transform.ImageTransform
import media.EncryptedDecoder
import media.EncryptedDecoder.DecodeListener
import media.KeyedDecoder
import app.media.MediaChannel
import app.device4.PasswordManager
import app.record2.RecordConstants
import ui.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * <p>
 * 录像事件相册列表适配器
 * </p>
 */
class AlbumListAdapter(recyclerView: RecyclerView) :
    CommonRecyclerViewAdapter<RecordInfo>(recyclerView, R.layout.record_base_item_album_list_layout) {
    /**
     * Decides whether convert shows the per-row checkbox or the count label; changing it through
     * setEditMode also drops the current selection.
     */
    private var editMode = false
    private var headerView: View? = null
    /**
     * Shared by every row and by decodeAndLoadThumb, and its decoder is overwritten before each
     * load, so the decoder in effect is whichever was set last. Failed loads fall back to the
     * locked placeholder drawable and are logged with their error code.
     */
    private val imageLoader = imageConfig(mContext) {
        placeholder(R.drawable.base_play_video_pic_defaultpic_locked_n)
        error(R.drawable.base_play_video_pic_defaultpic_locked_n)
        fallback(R.drawable.base_play_video_pic_defaultpic_locked_n)
        crossFade(false)
        animate(false)
        transform(ImageTransform())
        diskCacheStrategy(LCImageLoaderOptions.DiskCacheStrategy.RESOURCE)
        onError { model, e, errorCode ->
            RecordConstants.recordLogger.log("AlbumListAdapter,errorCode:" + errorCode + ",msg:" + (e?.message ?: ""))
        }
    }
    /**
     * Reused with the single Date below so formatting allocates nothing per row; it formats in the
     * device's default time zone.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    private val date: Date = Date(0L)
    /**
     * View type reported for position 0 while a header is set; 11 and 12 are the types that
     * onBindViewHolder skips and onCreateViewHolder maps to the header view.
     */
    private var headerType = 11
    private var channel: MediaChannel? = null
    /**
     * Holds item references, so membership is decided by RecordInfo equality; removeSelectedItems
     * does not clear it.
     */
    private val selectedItems: MutableList<RecordInfo> = ArrayList()
    /**
     * Last key reported by a successful decodeAndLoadThumb decode.
     */
    private var successKey: String? = null

    /**
     * Builds the decode key for one record. The channel is looked up in ChannelCache by product,
     * serial and channel index, and PasswordManager combines the channel's stream encryption
     * model, the record's encrypt mode and secret, and the resolved device password. With no
     * cached channel the result is the empty string, and a non-numeric channel index is passed as
     * 0.
     */
    private fun getPasswordFromCache(recordInfo: RecordInfo): String {
        var password: String = ""
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                recordInfo.productId,
                recordInfo.deviceSnCode,
                recordInfo.channelIndex
            )
        )
        if (null != channel) {
            password = PasswordManager.obtainInstance().cloudKey(
                recordInfo.productId,
                recordInfo.deviceSnCode,
                recordInfo.channelIndex.toIntOrNull() ?: 0,
                channel.mediaConfig.streamEncryModel,
                recordInfo.encryptMode,
                PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, recordInfo.deviceSnCode),
                recordInfo.encryptSecret
            )
        }
        // Only whether the key is empty is logged, never the key itself.
        RecordConstants.recordLogger.log("AlbumListAdapter,getPasswordFromCache,password isEmpty == ${password.isEmpty()}")
        return password
    }

    /**
     * 获取事件类型的集合
     *
     * @param multiType 列表类型
     * @return 集合
     */
    private fun splitMultiType(multiType: String): List<String> {
        // Codes are not trimmed: "2001, 1007" yields "2001" and " 1007", and the second never
        // matches in convert. Example: "2001,1007" gives ["2001", "1007"], and an empty string
        // gives an empty list.
        val list: MutableList<String> = ArrayList()
        if (TextUtils.isEmpty(multiType)) {
            return list
        }
        if (!multiType.contains(",")) {
            list.add(multiType)
        } else {
            list.addAll(multiType.split(",").toTypedArray())
        }
        return list
    }

    /**
     * 时间戳转换成时分秒字符串
     *
     * @param millis 毫秒时间戳数
     * @return HH:mm:ss 格式的字符串
     */
    private fun formatTime(millis: Long): String {
        // Mutates the shared Date instead of allocating one per call.
        date.time = millis
        return timeFormat.format(date)
    }

    fun getHeaderView(): View? {
        return headerView
    }

    fun getSelectedItems(): List<RecordInfo> {
        return selectedItems
    }

    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    /**
     * Compares sizes only, so with no data and nothing selected it returns true.
     */
    fun isAllSelected(): Boolean {
        return selectedItems.size == data.size
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * Positions here index data directly, without the header offset; out-of-range values return
     * false.
     */
    fun isItemSelected(position: Int): Boolean {
        return if (position >= data.size || position < 0) {
            false
        } else selectedItems.contains(data[position])
    }

    fun clearHeader() {
        headerType = 11
        headerView = null
        notifyDataSetChanged()
    }

    /**
     * Removes items from the backing list only; it neither clears selectedItems nor notifies, so
     * refreshing the view is left to the caller.
     */
    fun removeSelectedItems() {
        data.removeAll(selectedItems)
    }

    /**
     * Replaces the selection wholesale: true selects every item in data, and false empties it.
     */
    fun selectAll(isSelected: Boolean) {
        selectedItems.clear()
        if (isSelected) {
            selectedItems.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * headerViewType becomes the view type of position 0; passing a null view removes the header
     * slot from getItemCount.
     */
    fun setHeader(view: View?, headerViewType: Int) {
        headerType = headerViewType
        headerView = view
        notifyDataSetChanged()
    }

    /**
     * Indexes data without the header offset. Out-of-range indexes are ignored without a refresh,
     * and selecting an item that is already selected adds no duplicate.
     */
    fun setItemSelected(index: Int, isSelected: Boolean) {
        if (index < data.size && index >= 0) {
            if (isSelected) {
                if (!selectedItems.contains(data[index])) {
                    selectedItems.add(data[index])
                }
            } else {
                selectedItems.remove(data[index])
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // Example: 5 records plus a header give 6 positions, with the header at 0.
        return (if (data == null) 0 else data.size) + (if (headerView == null) 0 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        return if (headerView != null && position == 0) {
            headerType
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: CommonRecyclerViewHolder, position: Int) {
        // Header rows display the view passed to setHeader, so nothing is bound for types 11 and
        // 12.
        if (getItemViewType(position) == 11
            || getItemViewType(position) == 12
        ) {
            return
        }
        super.onBindViewHolder(
            holder,
            if (headerView != null) {
                // Shifts the position back by one, so adapter position 1 binds data[0] when a
                // header is shown.
                position - 1
            } else {
                position
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRecyclerViewHolder {
        // && binds tighter than ||, so type 11 always gets a holder around headerView, while type
        // 12 gets one only while a header is set; other types inflate the item layout through the
        // base class.
        return if (viewType == 11
            || viewType == 12
            && headerView != null
        ) {
            CommonRecyclerViewHolder(mInflater, headerView, mLayoutId)
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun setData(data: MutableList<RecordInfo>?) {
        // New data invalidates old selections, so they are dropped before the list is swapped.
        selectedItems.clear()
        if (!data.isNullOrEmpty()) {
            // The channel is resolved from the first record only, using its channelId.
            channel = ChannelCache.getChannel(
                BasicDeviceHelper.getChannelUUID(
                    data[0].productId,
                    data[0].deviceSnCode,
                    data[0].channelId
                )
            )
        }
        super.setData(data)
    }

    override fun convert(viewHolder: CommonRecyclerViewHolder, item: RecordInfo, pos: Int) {
        viewHolder.findViewById<TextView>(R.id.album_time).text = formatTime(item.startTime)
        val mCheckedView = viewHolder.findViewById<ImageView>(R.id.album_checked)
        mCheckedView.isSelected = selectedItems.contains(item)
        val textView = viewHolder.findViewById<TextView>(R.id.album_picture_num)
        if (editMode) {
            ViewUtils.show(mCheckedView)
            ViewUtils.hide(textView)
        } else {
            ViewUtils.hide(mCheckedView)
            ViewUtils.show(textView)
            // Records with status "1" show "..." instead of their size.
            textView.text = if (item.recordStatus == "1") "..." else item.size.toString()
        }
        val imageView: ImageView = viewHolder.findViewById(R.id.album_bg)
        // Installed right before loadImage so this row's load uses a key derived from this row's
        // record; the key is fetched lazily through the KeyProvider, and both decode callbacks are
        // no-ops.
        imageLoader.decoder(KeyedDecoder(item.deviceSnCode, DecodeListener({
            onSuccess(
                it
            )
        }, { onFailure(it) }),
            object : KeyedDecoder.KeyProvider {
                override fun getKey(): String {
                    return getPasswordFromCache(item)
                }
            }))
        loadImage(imageView, item.backgroudThumbUrl, imageLoader)
        val rlyMulitype = viewHolder.findViewById<RelativeLayout>(R.id.album_multitype_ly)
        val ivAlbumPeople = viewHolder.findViewById<ImageView>(R.id.album_people)
        val ivAlbumCar = viewHolder.findViewById<ImageView>(R.id.album_car)
        val ivAlbumPet = viewHolder.findViewById<ImageView>(R.id.album_pet)
        val ivAlbumPackage = viewHolder.findViewById<ImageView>(R.id.album_package)
        val types = splitMultiType(item.multiType ?: "")
        // Codes map to icons as follows: 2001/1001 people, 2002 pet, 2003/1007 package, 2004/1002
        // car. The container is hidden when none of them is present. Example: "1001,2002" shows
        // people and pet and hides package and car.
        if (!types.contains("2001")
            && !types.contains("2002")
            && !types.contains("2003")
            && !types.contains("2004")
            && !types.contains("1001")
            && !types.contains("1007")
            && !types.contains("1002")
        ) {
            rlyMulitype.visibility = View.GONE
        } else {
            rlyMulitype.visibility = View.VISIBLE
        }
        ivAlbumPeople.visibility =
            if (types.contains("2001") || types.contains("1001")) View.VISIBLE else View.GONE
        ivAlbumPet.visibility = if (types.contains("2002")) View.VISIBLE else View.GONE
        ivAlbumPackage.visibility =
            if (types.contains("2003") || types.contains("1007")) View.VISIBLE else View.GONE
        ivAlbumCar.visibility =
            if (types.contains("2004") || types.contains("1002")) View.VISIBLE else View.GONE
    }

    /**
     * Loads one thumbnail outside the list with a caller-supplied key: the shared loader gets an
     * EncryptedDecoder, then the image is preloaded. On success the working key is stored and
     * saved through PasswordManager.saveCloudKey before the caller's listener is told; on failure
     * only the error code is forwarded.
     */
    fun decodeAndLoadThumb(password: String, recordInfo: RecordInfo, decodeListener: DecodeListener) {
        imageLoader.decoder(EncryptedDecoder(password, recordInfo.deviceSnCode, DecodeListener({
            onSuccess(
                it,
                recordInfo,
                decodeListener
            )
        }, { onFailure(decodeListener, it) })))
        ImageLoader2.preload(mContext, recordInfo.backgroudThumbUrl, imageLoader)
    }

    /**
     * 解码成功的回调
     *
     * @param successKey 解密成功的key
     */
    private fun onSuccess(successKey: String) {
        // 这里不需要做处理
    }

    private fun onFailure(errorCode: Int) {
        // 这里不需要做处理
    }

    /**
     * 解码成功的回调
     *
     * @param successKey 解密成功的key
     */
    private fun onSuccess(successKey: String, recordInfo: RecordInfo, decodeListener: DecodeListener) {
        this.successKey = successKey
        // A non-numeric channel index is stored under 0, the same fallback getPasswordFromCache
        // uses when reading.
        PasswordManager.obtainInstance().saveCloudKey(
            recordInfo.productId,
            recordInfo.deviceSnCode,
            recordInfo.channelIndex.toIntOrNull() ?: 0,
            successKey
        )
        decodeListener.onSuccess(successKey)
    }

    private fun onFailure(decodeListener: DecodeListener, errorCode: Int) {
        decodeListener.onError(errorCode)
    }

    companion object {
        private var passwordId = R.id.play_module_password
        private var imageUrlId = R.id.play_module_image_url
        private var imageDecodeFailedId = R.id.play_module_image_decode_failed
    }
}
