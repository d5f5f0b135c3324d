/*
 * Binds each VDP lock channel into a row with a fixed lock picture, the channel name and an unlock
 * button, tracking in-progress unlocks through each item's isUnlocking flag. A tap sets the flag,
 * starts the looping loading animation and passes the item to the listener from setUnLockListener.
 * resetUnlocking clears all flags and redraws. Unlike the doorbell lock rows, the subtitle is
 * always hidden and an idle button is always enabled.
 */
package com.mm.lc.media.live.preview.ui.dialog.mutillock.adapter

import ui.ViewUtils
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.entity.VdpLockChannel

class LockVdpAdapter(
        private val context: Context,
        recyclerView: RecyclerView,
        layout: Int,
        private val isLandScape: Boolean
) : CommonRecyclerViewAdapter<VdpLockChannel.ChannelItem>(recyclerView, layout) {
    /**
     * While null, taps on the unlock button do nothing.
     */
    private var unLockListener: ((VdpLockChannel.ChannelItem) -> Unit)? = null

    /**
     * getColorStateList(int) on Context needs API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(viewHolder: CommonRecyclerViewHolder?, item: VdpLockChannel.ChannelItem?, position: Int) {
        //init view
        viewHolder?.let {
            val lockItem = viewHolder.findViewById<ImageView>(R.id.iv_lock_item)
            val lockDescription = viewHolder.findViewById<TextView>(R.id.tv_lock_description)
            val lockUnlock = viewHolder.findViewById<LottieAnimationView>(R.id.iv_lock_item_unlock)
            val lockAuthorized = viewHolder.findViewById<TextView>(R.id.tv_lock_subtitle)
            val bottomLine = viewHolder.findViewById<View>(R.id.bottom_line)
            ViewUtils.setVisible(lockAuthorized, false)
            // The divider under a row shows only in landscape.
            ViewUtils.setVisible(bottomLine, isLandScape)
            lockItem.setImageResource(R.drawable.door_setting_look)

            if (!isLandScape) {
                lockDescription.setTextColor(context.getColorStateList(R.color.c40))
            } else {
                lockDescription.setTextColor(context.getColorStateList(R.color.c43))
            }

            // A null item is treated as unlocking and shows the disabled animated state.
            if (item?.isUnlocking == false) {
                lockUnlock.cancelAnimation()
                if (isLandScape) {
                    lockUnlock.setImageResource(R.drawable.middlepage_channel_icon_opendoor_white)
                } else {
                    lockUnlock.setImageResource(R.drawable.biz_lock_operate_selector)
                }
                // Idle buttons are enabled with no online-status or permission check.
                lockUnlock.isEnabled = true
            } else {
                lockUnlock.isEnabled = false
                if (!isLandScape) {
                    lockUnlock.setAnimation(R.raw.unlock_loading)
                } else {
                    lockUnlock.setAnimation(R.raw.unlock_loading)
                }
                lockUnlock.repeatCount = LottieDrawable.INFINITE
                lockUnlock.playAnimation()
            }
            lockDescription.text = item?.name
            // Rebound on each bind so the click acts on the item currently shown by this recycled
            // view.
            lockUnlock.setOnClickListener {
                item?.run {
                    unLockListener?.let {
                        // The flag is set first so a rebind during the request keeps the loading
                        // animation.
                        isUnlocking = true
                        lockUnlock.isEnabled = false
                        lockUnlock.setAnimation(R.raw.unlock_loading)
                        lockUnlock.repeatCount = LottieDrawable.INFINITE
                        lockUnlock.playAnimation()
                        it.invoke(this)
                    }
                }
            }
        }

    }

    fun setUnLockListener(unLockListener: (VdpLockChannel.ChannelItem) -> Unit) {
        this.unLockListener = unLockListener
    }

    /**
     * Clears every item's flag and rebinds all rows so each button goes back to its idle, enabled
     * image.
     */
    fun resetUnlocking() {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            item.isUnlocking = false
        }
        notifyDataSetChanged()
    }
}
