/*
 * Shows each permission bean as a row with its name, a granted or set-up label and a description,
 * and turns a tap into either a system settings page or a runtime permission request. setData
 * replaces the whole list. After a request is granted, the row's own bean is marked open and only
 * that row is redrawn. The full state is rebuilt only when the activity calls setData again.
 */
package com.mm.android.mine.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.permission.bean.PermissionSettingBean
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionUtils
import com.mm.android.mine.R
import log.LogManager
import push.PushManager

class PermissionSettingAdapter : RecyclerView.Adapter<PermissionSettingAdapter.MyViewHolder>() {
    /**
     * Owned by the adapter: setData copies the elements in, so later changes to the caller's list
     * do not reach it.
     */
    private val items = mutableListOf<PermissionSettingBean>()
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = items[position]
        holder.desView.text = item.permissionName
        // Opened rows show one label in color c41. Other rows show the set-up label in c10.
        holder.nameView.text = holder.itemView.context.getString(
            if (item.isOpen) R.string.device_middle_page_homepage_quick_check_yikaiqi_tips else R.string.add_device_set_up_button
        )
        holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.context, if (item.isOpen) R.color.c41 else R.color.c10 ))
        holder.arrowView.text = item.permissionDesc
        // The listener captures this bind's item and holder and is set again on each bind, so a
        // recycled view always acts on the item now shown.
        holder.itemView.setOnClickListener {
            // The notification row is found by comparing the enum name string. Every other row
            // takes the permission branch.
            if(TextUtils.equals(item.permissionType, PermissionSettingActivity.PermissionType.Notification.name)) {
                // The cast requires the row's context to be an Activity.
                val activity = holder.itemView.context as Activity
                LogManager.instance.log("pushNotifyStatus OnClick：${PushManager.config.isPushEnabled}")
                // From API 26 (O) the app's notification settings page opens, with the package and
                // a channel id as extras. Older versions open the app details page instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        putExtra(Settings.EXTRA_CHANNEL_ID, "channel_id")
                    }
                    activity.startActivity(intent)
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        val uri = Uri.fromParts("package", activity.packageName, null)
                        data = uri
                    }
                    activity.startActivity(intent)
                }

            } else {
                // A granted row is not requested again. Instead the app details page opens, where
                // the user can change it.
                if (item.isOpen) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", holder.itemView.context.packageName, null)
                    intent.data = uri
                    holder.itemView.context.startActivity(intent)
                }
                else {
                    // All permissions in the item's array are requested in one call. The cast
                    // requires a FragmentActivity context.
                    PermissionUtils.requestPermissions(
                        holder.itemView.context as FragmentActivity,
                        item.permission,
                        object : PermissionCallback {
                            override fun onGranted() {
                                super.onGranted()
                                // Only onGranted is overridden, so a denial leaves the row as it
                                // was until the next setData.
                                item.isOpen = true
                                // adapterPosition is read when the callback fires, so it reflects
                                // where the holder sits then, not the position it was bound at.
                                notifyItemChanged(holder.adapterPosition)
                            }
                        })
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.permission_setting_list_item, parent, false)
        )
    }

    fun setData(list: List<PermissionSettingBean>) {
        items.clear()
        items.addAll(list)
        // The whole list is redrawn because the rows are replaced wholesale.
        notifyDataSetChanged()
    }

    /**
     * desView shows the permission name, nameView the state label and arrowView the description.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desView = itemView.findViewById<TextView>(R.id.tv_permission_name)
        val nameView = itemView.findViewById<TextView>(R.id.tv_permission_state)
        private val stateView = itemView.findViewById<ImageView>(R.id.iv_arrow)
        val arrowView = itemView.findViewById<TextView>(R.id.tv_permission_des)
    }
}
