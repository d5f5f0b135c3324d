/*
 * Lists the app's runtime permissions with whether each is currently granted, and lets a row be
 * tapped to grant it or open the matching system settings page. onCreate wires the toolbar and
 * creates the list and adapter. Every onResume rebuilds the rows from live permission checks and
 * hands them to the adapter, so changes made in system settings show up when the user comes back.
 * onResume also compares the push-enabled flag with the value last seen and asks the push client
 * to sync when it has changed.
 */
package com.mm.android.mine.settings

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.bean.PermissionSettingBean
import com.lc.base.permissions.PermissionUtils
import com.lc.base.ui.LCActivity
import com.mm.android.mine.R
import log.LogManager
import notification.NotificationChecker
import push.PushManager

class PermissionSettingActivity : LCActivity() {
    private lateinit var permission_list: RecyclerView
    private lateinit var mAdapter: PermissionSettingAdapter
    private lateinit var toolBar: Toolbar
    /**
     * Read once when the activity object is built. onResume compares against it, so the sync runs
     * only when the flag differs from the last value seen, for example after notifications were
     * switched off in system settings.
     */
    private var pushNotifyEnabled = PushManager.config.isPushEnabled

    override fun getRootLayoutId(): Int = R.layout.activity_permission_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolBar = findViewById(R.id.toolBar)
        permission_list = findViewById(R.id.permission_list)
        toolBar.setNavigationOnClickListener { finish() }
        // The adapter must exist before onResume, which calls mAdapter.setData; mAdapter is
        // lateinit and would throw if it were read first.
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        LogManager.instance.log("pushNotifyStatus onResume：${PushManager.config.isPushEnabled}")
        // After a change, the stored value is updated so the same change is not synced again on
        // the next resume.
        if(pushNotifyEnabled != PushManager.config.isPushEnabled){
            pushNotifyEnabled = PushManager.config.isPushEnabled
            LogManager.instance.log("pushNotifyStatus setClientPushConfig")
            PushManager.client.syncPushConfig()
        }
        // A fresh list on each resume picks up grants or revocations made on the settings pages
        // the rows open.
        mAdapter.setData(createPermissionItems())
    }

    /**
     * The order of the adds is the display order. permissionType holds an enum name that the
     * adapter matches to choose what a tap does. isOpen is read at build time and is not kept in
     * sync afterwards.
     */
    private fun createPermissionItems(): MutableList<PermissionSettingBean> {
        val items = mutableListOf<PermissionSettingBean>()
        items.add(PermissionSettingBean().apply {
            permission = arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
            // Notification state comes from NotificationChecker rather than a permission check,
            // and the adapter sends this row to the notification settings page, never to a runtime
            // request.
            isOpen = NotificationChecker.isEnabled(this@PermissionSettingActivity)
            permissionName = getString(R.string.device_manager_notifications)
            permissionDesc = getString(R.string.system_permission_management_authority1_title)
            permissionType = PermissionType.Notification.name
        })

        items.add(PermissionSettingBean().apply {
            permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // `permission` here is the bean's own array, set on the line above, so both location
            // permissions are passed to the check together.
            isOpen = PermissionUtils.hasPermissions(this@PermissionSettingActivity, permission)
            permissionName = getString(R.string.smart_scene_add_conditions_weather_change_location)
            permissionDesc = getString(R.string.system_permission_management_authority2_title)
            permissionType = PermissionType.Location.name
        })

        items.add(PermissionSettingBean().apply {
            permission = arrayOf(Manifest.permission.CAMERA)
            isOpen = PermissionUtils.hasPermissions(this@PermissionSettingActivity, permission)
            permissionName = getString(R.string.user_account_info_take_picture)
            permissionDesc = getString(R.string.system_permission_management_authority4_title)
            permissionType = PermissionType.Camera.name
        })

        items.add(PermissionSettingBean().apply {
            permission = arrayOf(Manifest.permission.RECORD_AUDIO)
            isOpen = PermissionUtils.hasPermissions(this@PermissionSettingActivity, permission)
            permissionName = getString(R.string.me_settings_permission_microphone)
            permissionDesc = getString(R.string.system_permission_management_authority5_title)
            permissionType = PermissionType.Audio.name
        })
        // The storage row appears only below API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            items.add(PermissionSettingBean().apply {
                permission = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                isOpen = PermissionUtils.hasPermissions(this@PermissionSettingActivity, permission)
                permissionName = getString(R.string.device_setting_storage)
                permissionDesc = getString(R.string.me_settings_permission_storage_tips)
                permissionType = PermissionType.Storage.name
            })
        }
        // The nearby-devices row appears only from API 31 (S), so on API 31 or 32 both this row
        // and the storage row are present, six rows in all, while API 30 and API 33+ each show
        // five.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            items.add(PermissionSettingBean().apply {
                permission = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                isOpen = PermissionUtils.hasPermissions(this@PermissionSettingActivity, permission)
                permissionName = getString(R.string.me_settings_permission_nearby_devices)
                permissionDesc = getString(R.string.me_settings_permission_bluetooth_tips)
                permissionType = PermissionType.BlueTooth.name
            })
        }
        return items
    }

    private fun initRecyclerView() {
        permission_list.run {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // `also` stores the same adapter instance in mAdapter so onResume can feed it data.
            adapter = PermissionSettingAdapter().also { this@PermissionSettingActivity.mAdapter = it }
        }
    }

    /**
     * Only each value's name is stored, as a string in the bean, so renaming a value changes how
     * the adapter matches rows, Notification above all.
     */
    enum class PermissionType{
        Notification,
        Location,
        Camera,
        Audio,
        Storage,
        BlueTooth
    }

}
