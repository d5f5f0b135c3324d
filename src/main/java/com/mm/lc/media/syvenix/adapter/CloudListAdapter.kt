/*
 * Renders a list of cloud and event recordings from the base adapter's items, choosing a row
 * holder from each item's viewType and giving every holder the shared style. Content rows get a
 * callback when they are created, and they use it to ask the adapter whether password mode is on
 * and which record is selected, so a rebind picks up changes to either value. A non-null
 * footerView adds one row, and that row is skipped during binding. The diff callback matches items
 * by position only.
 */
package com.mm.lc.media.syvenix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.mm.lc.media.syvenix.R
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder
import com.mm.lc.media.recordbase.adapter.view_holder.CalreRioEditTitleHolder
import com.mm.lc.media.recordbase.adapter.view_holder.ClouldRecordEditContentHolder
import com.mm.lc.media.recordbase.adapter.view_holder.EmptyHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 云录制、事件录制列表适配器
 **/
class CloudListAdapter constructor(private val mRecyclerView: RecyclerView) :
    BaseCommonAdapter<ClouldRecordNewInfo>() {
    /**
     * Only read in this class; when it is non-null it adds a row and reserves view type 10.
     */
    private var footerView: View? = null

    /**
     * The same locked default picture is shown while loading, on error and for a missing source,
     * with cross-fade and animation turned off.
     */
    private val imageLoader: ImageConfig =
        imageConfig(mRecyclerView.context) {
            placeholder(R.drawable.video_pic_defaultpic_locked_n)
            error(R.drawable.video_pic_defaultpic_locked_n)
            fallback(R.drawable.video_pic_defaultpic_locked_n)
            crossFade(false)
            animate(false)
            diskCacheStrategy(LCImageLoaderOptions.DiskCacheStrategy.RESOURCE)
        }

    private var passwordEnabled = false
    /**
     * Uses a 24-hour pattern with a fixed US locale, so the digits stay ASCII whatever the device
     * language, e.g. 13:05:09.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    private val zeroDate = Date(0)
    private var selectedRecordId = ""
    private val dataList = ArrayList<ClouldRecordNewInfo>()
    /**
     * Type 0 gives a title holder, 1 gives a record content holder, and 11 or any other type gives
     * an empty holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*, *> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: BaseViewHolder<*, *>
        when (viewType) {
            0 -> {
                holder = CalreRioEditTitleHolder.create(
                    parent, inflater, viewType, mRecyclerView.context
                )
            }

            1 -> {
                holder = ClouldRecordEditContentHolder.create(
                    parent, inflater, viewType, mRecyclerView.context
                )
                // Reads the adapter's fields on each call, so holders see later values of
                // passwordEnabled and selectedRecordId.
                holder.setPasswordCallback(object : ClouldRecordEditContentHolder.PasswordCallback {
                    override fun isPasswordEnabled(): Boolean {
                        return this@CloudListAdapter.passwordEnabled
                    }

                    override fun getSelectedRecordId(): String {
                        return this@CloudListAdapter.selectedRecordId
                    }

                })
            }

            11 -> {
                holder = EmptyHolder.create(parent, inflater, viewType, mRecyclerView.context);
            }

            else -> {
                holder = EmptyHolder.create(parent, inflater, viewType, mRecyclerView.context);
            }
        }
        holder.setStyle(style)
        return holder
    }

    override fun getItemCount(): Int {
        // A null item list counts as zero rows; with a footer, 5 items give 6 rows.
        val size = items?.size ?: 0
        return if (footerView != null) size + 1 else size
    }

    // the footer view, when present, takes position 0 with view type 10
    override fun getItemViewType(position: Int): Int {
        return if (footerView != null && position == 0) {
            10
        } else {
            items!![position].viewType
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*, *>, position: Int) {
        // The footer row has no data to bind, so the base binding is skipped.
        if (getItemViewType(position) == 10) {
            return
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onEmptyState() {}

    override fun createDiffCallback(
        oldDatas: List<ClouldRecordNewInfo>,
        newDatas: List<ClouldRecordNewInfo>
    ): DiffUtil.Callback {
        return DiffCallback(oldDatas, newDatas)
    }

    override fun replaceData(dataList: List<ClouldRecordNewInfo>) {
        // Clears this adapter's own list before the base class takes the new data.
        this.dataList.clear()
        super.replaceData(dataList)
    }

    fun getFooterView(): View? {
        return footerView
    }

    fun setSelectedRecordId(recordId: String) {
        selectedRecordId = recordId
        // Every row is rebound, so each content holder reads the new ID through its callback.
        notifyDataSetChanged()
    }

    private class DiffCallback(
        private val oldDatas: List<ClouldRecordNewInfo>?,
        private val newDatas: List<ClouldRecordNewInfo>?
    ) : DiffUtil.Callback() {
        // 是否是同一个数据
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the index alone, e.g. old row 2 and new row 2 count as the same item
            // whatever they hold.
            if (oldItemPosition == newItemPosition) {
                return true
            }
            return false
        }

        // 如果上面的方法返回true，是否包含有相同的数据
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Always false, so every matched row is reported as changed and rebound.
            return false
        }

        override fun getOldListSize(): Int {
            return oldDatas?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newDatas?.size ?: 0
        }
    }

    companion object {
        /**
         * Declared without an initializer and assigned in the init block below when the companion
         * object is first initialized.
         */
        private var PASSWORD: Int

        private var imageUrlViewId =
            R.id.play_module_image_url

        private var imageDecodeFailedViewId =
            R.id.play_module_image_decode_failed


        init {
            PASSWORD = R.id.play_module_password
        }
    }
}
