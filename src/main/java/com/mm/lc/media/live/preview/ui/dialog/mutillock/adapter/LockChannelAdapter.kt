/*
 * Binds each doorbell-related lock into a row with an icon, a name and an unlock button. While an
 * unlock is in progress, the button becomes a looping Lottie animation. That state lives on each
 * item's isUnlocking flag, so rows rebound after scrolling keep showing it. A tap sets the flag
 * and hands the item to the listener given through setUnLockListener, and resetUnlocking clears
 * every flag and redraws the list.
 */
package com.mm.lc.media.live.preview.ui.dialog.mutillock.adapter

import ui.ViewUtils
import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.entity.BellRelateLockList

class LockChannelAdapter(
    private val context: Context,
    recyclerView: RecyclerView,
    layout: Int,
    private val isLandScape: Boolean
) : CommonRecyclerViewAdapter<BellRelateLockList.BellRelateLockItem>(recyclerView, layout) {
    /**
     * Null until setUnLockListener is called; while null, taps on the unlock button do nothing and
     * leave the row unchanged.
     */
    private var unLockListener: ((BellRelateLockList.BellRelateLockItem) -> Unit)? = null

    private val iconMap = hashMapOf("door_setting_01" to R.drawable.door_setting_01,
        "door_setting_02" to R.drawable.door_setting_02, "door_setting_03" to R.drawable.door_setting_03,
        "door_setting_04" to R.drawable.door_setting_04)

    /**
     * Needed because getColorStateList(int) on Context exists only from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(viewHolder: CommonRecyclerViewHolder?, item: BellRelateLockList.BellRelateLockItem?, position: Int) {
        //init view
        viewHolder?.let {
            val lockItem = viewHolder.findViewById<ImageView>(R.id.iv_lock_item)
            val lockDescription = viewHolder.findViewById<TextView>(R.id.tv_lock_description)
            val lockUnlock = viewHolder.findViewById<LottieAnimationView>(R.id.iv_lock_item_unlock)
            // shown only when the lock cannot be opened remotely
            val lockAuthorized = viewHolder.findViewById<TextView>(R.id.tv_lock_subtitle)

            if (!isLandScape) {
                lockDescription.setTextColor(context.getColorStateList(R.color.c40))
            } else {
                lockDescription.setTextColor(context.getColorStateList(R.color.c43))
            }

            // A null item also counts as not remote-unlockable, so the subtitle shows.
            ViewUtils.setVisible(lockAuthorized, item?.isIfRemoteUnLock != true)

            // Only an explicit false takes the idle branch; a null item falls through to the
            // disabled, animating branch.
            if (item?.isUnlocking == false) {
                lockUnlock.cancelAnimation()
                lockUnlock.setImageResource(R.drawable.biz_lock_operate_selector)
                // Example: status "online" with remote unlock allowed enables the button;
                // "offline", or remote unlock off, leaves it disabled.
                lockUnlock.isEnabled = item.status == "online" && item.isIfRemoteUnLock
            } else {
                lockUnlock.isEnabled = false
                if (!isLandScape) {
                    lockUnlock.setAnimation(R.raw.unlock_in_vertical)
                } else {
                    lockUnlock.setAnimation(R.raw.unlock_horizontal)
                }
                lockUnlock.repeatCount = LottieDrawable.INFINITE
                lockUnlock.playAnimation()
            }

            // A null or failing icon URL shows the default lock picture instead.
            Glide.with(context)
                    .load(item?.icon)
                    .placeholder(R.drawable.pic_lock_default)
                    .error(R.drawable.pic_lock_default)
                    .into(lockItem)

            lockDescription.text = item?.deviceName
            // The listener is rebound on every bind, so it captures whichever item the recycled
            // view now shows.
            lockUnlock.setOnClickListener {
                item?.run {
                    unLockListener?.let {
                        // Setting the flag before invoking the callback keeps the animation if the
                        // row is rebound while the request runs.
                        isUnlocking = true
                        lockUnlock.isEnabled = false
                        lockUnlock.setAnimation(if (!isLandScape) R.raw.unlock_in_vertical else R.raw.unlock_horizontal)
                        lockUnlock.repeatCount = LottieDrawable.INFINITE
                        lockUnlock.playAnimation()
                        it.invoke(this)
                    }
                }
            }
        }

    }

    fun setUnLockListener(unLockListener: (BellRelateLockList.BellRelateLockItem) -> Unit) {
        this.unLockListener = unLockListener
    }

    /**
     * Clears the in-progress flag on every item and rebinds all rows, so each button returns to
     * its idle image and its online-and-remote enabled rule.
     */
    fun resetUnlocking() {
        for (i in 0 until itemCount) {
            val item = getItem(i)
            item.isUnlocking = false
        }
        notifyDataSetChanged()
    }
}
