/*
 * A bottom-anchored dialog fragment that prompts for device updates, either for one home device or
 * for a batch of devices. A factory puts the device data in the arguments; onCreate reads it back
 * into the fields, and bindView uses those fields to fill the list and set the button labels and
 * visibility. onClick sends taps to the batch update, the single-device update, the postpone
 * request or a direct jump to the upgrade page. DeviceHomeRepository callbacks close the loading
 * indicator and then dismiss the dialog or show a notice. Call setCallback and setChannelId before
 * showDialog, because showDialog may fire the callback at once and bindView builds a key from
 * channelId.
 */
package com.lc.lib.views

import commondialog.CommonDialogHelper
import utils.ActivityStack
import app.host.AccountChecker
import app.host.AccountManager
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.lib.R
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.DeviceInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.UpdateDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.ui.widget.MaxHeightLimitRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import device.api.DeviceHomeRepository
import storage.PreferenceStore
import loading.LoadingDialogHelper
import screen.ScreenUtils
import toast.ToastUtils

/**
 * 设备升级弹窗
 */
class DeviceUpdateAlertDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Set only through setChannelId, not from the arguments bundle. It becomes part of the
     * preference key written in bindView and is passed to openDeviceUpgrade.
     */
    private var channelId = ""
    private var adapter: DeviceUpdateListAdapter? = null

    private var homeDeviceInfo: HomeDeviceInfo? = null
    private var updateDeviceInfos: ArrayList<UpdateDeviceInfo>? = null
    private var updateAllDevices: Boolean = false
    private var callback: UpdateDialogCallback? = null

    /**
     * Returns this so it can be chained with setChannelId before showDialog.
     */
    fun setCallback(callback: UpdateDialogCallback): DeviceUpdateAlertDialog {
        this.callback = callback
        return this
    }

    fun setChannelId(channelId: String): DeviceUpdateAlertDialog {
        this.channelId = channelId
        return this
    }

    companion object {
        private const val ARG_KEY_DEVICE = "extra_home_device_info"
        private const val ARG_UPDATE_ALL_DEVICE = "extra_update_all_device"
        private const val ARG_ALL_DEVICE_LIST = "extra_all_device_list"

        /**
         * Single-device mode: ARG_UPDATE_ALL_DEVICE is not stored, so onCreate falls back to false
         * for updateAllDevices.
         */
        fun newInstance(homeDeviceInfo: HomeDeviceInfo): DeviceUpdateAlertDialog {
            val fragment = DeviceUpdateAlertDialog()
            val args = Bundle()
            args.putSerializable(ARG_KEY_DEVICE, homeDeviceInfo)
            fragment.arguments = args
            return fragment
        }


        /**
         * Batch mode: the flag is set to true and the whole list is serialized. bindView later
         * drops entries that have no deviceId.
         */
        fun newAllDevicesInstance(data: ArrayList<UpdateDeviceInfo>): DeviceUpdateAlertDialog {
            val fragment = DeviceUpdateAlertDialog()
            val args = Bundle()
            args.putBoolean(ARG_UPDATE_ALL_DEVICE, true)
            args.putSerializable(ARG_ALL_DEVICE_LIST, data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getRootLayoutId(): Int = R.layout.dialog_device_update


    /**
     * Reads the mode fields set in onCreate, so it relies on onCreate having run first. It fills
     * the adapter and decides which buttons show and what they say.
     */
    override fun bindView(view: View) {
        super.bindView(view)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val btnUpgrade = view.findViewById<TextView>(R.id.update_btn)
        val btnCancel = view.findViewById<TextView>(R.id.cancel_btn)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val scrollView = view.findViewById<ScrollView>(R.id.sv_content)
        val ivUpdateIcon = view.findViewById<ImageView>(R.id.iv_update_icon)
        val ivDeviceUpdateBg = view.findViewById<ImageView>(R.id.iv_device_update_bg)
        ivClose.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Shared accounts hide the icon. Otherwise post waits until layout has measured the icon,
        // then reserves its width plus 10dp at the title's end so the two do not overlap. For
        // example, a 120px icon at 3x density gives 120 + 30 = 150px.
        if (AccountManager.shareAuth.current().isShared) {
            ivUpdateIcon.visibility = View.GONE
        } else {
            ivUpdateIcon.post {
                val layoutParams = tvTitle.layoutParams as RelativeLayout.LayoutParams
                layoutParams.marginEnd = ivUpdateIcon.width + ScreenUtils.dp2px(10f)
                tvTitle.layoutParams = layoutParams
            }
            ivUpdateIcon.visibility = View.VISIBLE
        }

        ivDeviceUpdateBg.visibility =
            if (AccountManager.shareAuth.current().isShared) View.GONE else View.VISIBLE

        val rv = view.findViewById<MaxHeightLimitRecyclerView>(R.id.rv_device_list)
        adapter = DeviceUpdateListAdapter()
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter

        val data = ArrayList<UpdateDeviceInfo>()

        btnUpgrade.setOnClickListener(this)
        btnCancel.setOnClickListener(this)

        if (updateAllDevices) {

            tvMessage.text = getString(R.string.device_bulk_update_popup_txt)
            // Entries whose deviceId is null or empty are skipped. Only the kept entries reach the
            // adapter, and upgradeAllDevices later reads that same list.
            updateDeviceInfos?.forEach {
                if (!TextUtils.isEmpty(it.deviceId)) {
                    data.add(
                        UpdateDeviceInfo(
                            it.productId,
                            it.deviceId ?: "",
                            it.name,
                            it.icon
                        )
                    )
                }
            }
            adapter?.setData(data)
            btnUpgrade.visibility = View.VISIBLE
            // The plural label counts only the kept entries, the same ones the adapter shows.
            btnUpgrade.text =
                getString(if (data.size > 1) R.string.batch_upgrade else R.string.common_update_now_button)
            // Batch mode offers no postpone option. The only actions are the upgrade button and
            // the close icon.
            btnCancel.visibility = View.GONE

        } else {

            // If homeDeviceInfo is null the list stays empty. The labels and visibility then stay
            // as the layout defines them, because the popInfo block below is also skipped.
            homeDeviceInfo?.let {
                data.add(
                    UpdateDeviceInfo(
                        it.productId,
                        it.deviceId ?: "",
                        it.name,
                        it.icon
                    )
                )
                adapter?.setData(data)
            }

            // Stores when the dialog was shown, keyed by product, device and channel. With
            // productId p1, deviceId d1 and channelId c the key is
            // DEVICE_UPGRADE_DIALOG_TIME1_p1_d1_c; a null part is written as the text null.
            PreferenceStore.of(activity).putLong(
                "DEVICE_UPGRADE_DIALOG_TIME1_" + homeDeviceInfo?.productId + "_" + homeDeviceInfo?.deviceId + "_" + channelId,
                System.currentTimeMillis()
            )
            // Resulting states: a non-owner sees only the upgrade button labelled got it; an owner
            // with a forced update sees only update now; an owner with a normal update sees both,
            // with cancel labelled 30 minutes later.
            homeDeviceInfo?.upgradePopInfo?.let { popInfo ->
                btnCancel.text = getString(R.string.device_update_popup_30mins_after_button)
                if (homeDeviceInfo?.role != "owner") {
                    btnCancel.visibility = View.GONE
                }
                if (popInfo.isForceUpgrade) {
                    btnUpgrade.visibility = View.VISIBLE
                    btnCancel.visibility = View.GONE
                    if (homeDeviceInfo?.role != "owner") {
                        btnUpgrade.setText(R.string.common_got_it)
                    } else {
                        btnUpgrade.setText(R.string.common_update_now_button)
                    }
                } else {
                    btnUpgrade.visibility = View.VISIBLE
                    if (homeDeviceInfo?.role != "owner") {
                        btnCancel.visibility = View.GONE
                        btnUpgrade.setText(R.string.common_got_it)
                    } else {
                        btnCancel.visibility = View.VISIBLE
                        btnUpgrade.setText(R.string.common_update_now_button)
                    }
                }
                // The title and message are replaced only when both are non-empty. If either one
                // is empty, both keep their layout or earlier text.
                if (!TextUtils.isEmpty(popInfo.popTitle) && !TextUtils.isEmpty(popInfo.popContent)) {
                    tvTitle.text = popInfo.popTitle
                    tvMessage.text = popInfo.popContent
                }
            }
        }
        // Limits a long batch list to half the screen height. For a 2400px screen the list stops
        // at 1200px and scrolls beyond that.
        if (updateAllDevices) {
            rv.maxHeight = (ScreenUtils.screenHeight(requireActivity()) * 0.5).toInt()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // The early returns call trackViewOnClick themselves, because they skip the shared
        // tracking call at the end of this method.
        when (v.id) {
            R.id.update_btn -> {
                if (updateAllDevices) {
                    upgradeAllDevices()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // A non-owner's button reads got it, so the tap only closes the dialog. When
                // homeDeviceInfo is null this check fails and control falls through to
                // upgradeDevice, which just dismisses.
                if (homeDeviceInfo != null && homeDeviceInfo?.role != "owner") {
                    dismissAllowingStateLoss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Non-shared accounts go through upgradeDevice, which refreshes the device first.
                // Shared accounts skip the refresh and open an upgrade page directly: the account
                // service when productId is empty, otherwise DeviceNavigator with the flag "0".
                if (!AccountManager.shareAuth.current().isShared) {
                    upgradeDevice(homeDeviceInfo)
                } else {
                    if (TextUtils.isEmpty(homeDeviceInfo?.productId)) {
                        AccountChecker.service().openDeviceUpgrade(
                            homeDeviceInfo?.deviceId ?: "",
                            channelId,
                            homeDeviceInfo?.productId,
                            "",
                            true,
                            activity
                        )
                    } else {
                        DeviceNavigator.openUpgradePage(
                            ActivityStack.currentActivity(),
                            homeDeviceInfo?.productId,
                            homeDeviceInfo?.deviceId,
                            "0"
                        )
                    }
                    dismissAllowingStateLoss()
                }
            }

            // Postponing is offered only in single-device mode, because the batch branch of
            // bindView hides this button.
            R.id.cancel_btn -> postponeUpdate()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds DeviceInfo requests from the adapter's filtered list, not from updateDeviceInfos. On
     * success both the loading indicator and this dialog close before the notice appears. On
     * failure both close with no message.
     */
    private fun upgradeAllDevices() {
        val aty = ActivityStack.currentActivity()
        LoadingDialogHelper.show(aty)
        val list = mutableListOf<DeviceInfo>()
        adapter?.data?.forEach {
            val deviceInfo = DeviceInfo()
            deviceInfo.productId = it.productId
            deviceInfo.deviceId = it.deviceId
            list.add(deviceInfo)
        }

        DeviceHomeRepository().batchExecuteUpdateDevice(list, object : Callback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                LoadingDialogHelper.dismiss()
                dismissAllowingStateLoss()
                // The notice's confirm action calls dismissAllowingStateLoss a second time, after
                // this dialog has already been dismissed above.
                showNoticeDialog(ActivityStack.currentActivity() as FragmentActivity) { dismissAllowingStateLoss() }
            }

            override fun onFail(code: String?, message: String?) {
                LoadingDialogHelper.dismiss()
                dismissAllowingStateLoss()
            }

        })
    }

    /**
     * Does nothing without homeDeviceInfo. The delay of 1800 is 30 × 60, matching the 30-minute
     * label that bindView puts on this button.
     */
    private fun postponeUpdate() {
        homeDeviceInfo?.let {
            val activity = ActivityStack.currentActivity()
            LoadingDialogHelper.show(activity)

            DeviceHomeRepository().delayUpdateDevice(
                it.productId ?: "",
                it.deviceId,
                1800,
                object : Callback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        LoadingDialogHelper.dismiss()
                        val popInfo = homeDeviceInfo?.upgradePopInfo
                        // The caller's callback runs only for a non-forced update, or when there
                        // is no pop info. A failed request dismisses without notifying the caller.
                        if (homeDeviceInfo == null || popInfo == null || !popInfo.isForceUpgrade) {
                            callback?.onAction()
                        }
                        dismissAllowingStateLoss()
                    }

                    override fun onFail(code: String?, message: String?) {
                        LoadingDialogHelper.dismiss()
                        dismissAllowingStateLoss()
                    }
                })
        }
    }

    /**
     * The dialog is dismissed straight away, before any notice or network result. The async
     * callbacks therefore go through ActivityStack rather than this fragment's views. An empty
     * productId leads to a notice whose confirm opens the account service's upgrade flow;
     * otherwise the device is refreshed first.
     */
    private fun upgradeDevice(homeDeviceInfo: HomeDeviceInfo?) {
        homeDeviceInfo?.let {
            if (TextUtils.isEmpty(it.productId)) {
                showNoticeDialog(ActivityStack.currentActivity() as FragmentActivity) {
                    AccountChecker.service().openDeviceUpgrade(
                        it.deviceId,
                        channelId,
                        it.productId, "", true, activity
                    )
                }
            } else {
                upgradeDeviceById(it.productId, it.deviceId)
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * Refreshes the device, then opens the upgrade page. After success that happens only when the
     * user confirms the notice, with the flag "1". After failure it happens at once with the flag
     * "0", once a toast has been chosen from the error code.
     */
    private fun upgradeDeviceById(productId: String, deviceId: String) {
        val aty = ActivityStack.currentActivity()
        LoadingDialogHelper.show(aty)
        DeviceHomeRepository().refreshIotDevice(
            productId, deviceId,
            object : Callback<Boolean> {
                override fun onSuccess(data: Boolean?) {
                    LoadingDialogHelper.dismiss()
                    showNoticeDialog(ActivityStack.currentActivity() as FragmentActivity) {
                        DeviceNavigator.openUpgradePage(
                            ActivityStack.currentActivity(),
                            homeDeviceInfo?.productId,
                            homeDeviceInfo?.deviceId,
                            "1"
                        )
                    }
                }

                override fun onFail(code: String?, message: String?) {
                    LoadingDialogHelper.dismiss()
                    // Maps known error codes to messages: 3009 to device offline, 13927 to upgrade
                    // info missing, 19999 to upgrade failed and 40900 to already updating. Any
                    // other code, including null, shows the no-network text.
                    if (TextUtils.equals("3009", code)) {
                        ToastUtils.show(ActivityStack.currentActivity().getString(R.string.mobile_common_bec_device_offline))
                    } else if (TextUtils.equals("13927", code)) {
                        ToastUtils.show(
                            ActivityStack.currentActivity().getString(
                                R.string.common_device_upgrade_information_does_not_exist_toast
                            )
                        )
                    } else if (TextUtils.equals("19999", code)) {
                        ToastUtils.show(
                            ActivityStack.currentActivity().getString(
                                R.string.device_manager_upgrade_failed
                            )
                        )
                    } else if (TextUtils.equals("40900", code)) {
                        ToastUtils.show(ActivityStack.currentActivity().getString(R.string.device_manager_updating))
                    } else {
                        ToastUtils.show(ActivityStack.currentActivity().getString(R.string.no_available_network))
                    }
                    DeviceNavigator.openUpgradePage(
                        ActivityStack.currentActivity(),
                        homeDeviceInfo?.productId,
                        homeDeviceInfo?.deviceId,
                        "0"
                    )
                }
            })
    }

    /**
     * A one-button notice whose only button, got it, runs confirmAction. Callers use it both to
     * finish flows and to start the next step.
     */
    fun showNoticeDialog(
        activity: FragmentActivity,
        confirmAction: () -> Unit
    ) {
        CommonDialogHelper.show(activity) {
            setTitle(activity.getString(R.string.common_notice))
            setMessage(activity.getString(R.string.device_manager_upgrade_tip))
            setButtons(
                listOf(
                    CommonDialogBtnInfo.create(activity.getString(R.string.common_got_it))
                    { confirmAction.invoke() }
                )
            )
        }
    }

    /**
     * Restores the mode fields from the arguments. The list cast is unchecked, so the bundle must
     * hold what newAllDevicesInstance put there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog)

        // 数据恢复
        if (arguments != null) {
            homeDeviceInfo =
                arguments?.getSerializable(ARG_KEY_DEVICE) as HomeDeviceInfo?
            updateAllDevices = arguments?.getBoolean(ARG_UPDATE_ALL_DEVICE, false) ?: false
            updateDeviceInfos =
                arguments?.getSerializable(ARG_ALL_DEVICE_LIST) as ArrayList<UpdateDeviceInfo>?
        }
    }

    override fun onResume() {
        super.onResume()
        adjustWindowLayout()
    }

    /**
     * Runs on every onResume so the size matches the current orientation. If dialog is null, the
     * resulting exception is caught, windowParams stays null and nothing is applied.
     */
    private fun adjustWindowLayout() {
        if (activity != null && !requireActivity().isFinishing) {
            var windowParams: WindowManager.LayoutParams? = null
            try {
                windowParams = dialog!!.window?.attributes
            } catch (e: Exception) {
                e.printStackTrace()
            }

            windowParams?.apply {
                val gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // The window is centred at the bottom and raised by 25dp. In portrait the width is
                // the screen width minus 24dp: for a 1080px screen at 3x density, 1080 − 72 =
                // 1008px.
                val windowY = ScreenUtils.dp2px(25f)
                val dist = requireActivity().resources.displayMetrics
                val mOrientation = resources.configuration.orientation

                when (mOrientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        width = ScreenUtils.screenWidth() - ScreenUtils.dp2px(24f)
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }

                    Configuration.ORIENTATION_LANDSCAPE -> {
                        // Landscape sizes come from the short side of the display metrics. For
                        // 2400x1080 this gives a width of 864 and a height of 864.
                        width = dist.heightPixels * 4 / 5
                        height = dist.heightPixels * 4 / 5
                    }

                    else -> {
                        width = ScreenUtils.screenWidth() - ScreenUtils.dp2px(24f)
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                this.gravity = gravity
                this.y = windowY
                // The attributes must be assigned back to the window for the changed width,
                // height, gravity and offset to take effect.
                dialog!!.window!!.attributes = this
            }
        }
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Touching outside the dialog or pressing back closes it, the same as the close icon.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
    }


    /**
     * Keeps its own list. setData empties it and copies the given entries in, so later changes to
     * the caller's list are not shown.
     */
    class DeviceUpdateListAdapter :
        RecyclerView.Adapter<DeviceUpdateListAdapter.MyViewHolder>() {
        val data = ArrayList<UpdateDeviceInfo>()

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView = itemView.findViewById<ImageView>(R.id.ivDevice)
            val nameView = itemView.findViewById<TextView>(R.id.tvName)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            return MyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_home_device_update_item, parent, false)
            )
        }

        /**
         * Glide loads only a non-empty icon, using the default device drawable as placeholder and
         * on error. An empty icon issues no load.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val deviceInfo = data[position]
            if (!TextUtils.isEmpty(deviceInfo.icon)) {
                Glide.with(holder.itemView.context)
                    .load(deviceInfo.icon)
                    .error(R.drawable.device_default)
                    .placeholder(R.drawable.device_default)
                    .into(holder.iconView)
            }

            holder.nameView.text = deviceInfo.name
        }

        override fun getItemCount(): Int {
            return data.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(datas: MutableList<UpdateDeviceInfo>) {
            data.clear()
            data.addAll(datas)
            notifyDataSetChanged()
        }
    }

    /**
     * Fired after a successful postpone of a non-forced update, and by showDialog when the dialog
     * is skipped.
     */
    interface UpdateDialogCallback {
        /**
         * 当用户操作完成后可调用此方法进行下一步操作
         */
        fun onAction()
    }

    /**
     * The device passed here is used only for the show check. The rows shown come from the
     * arguments given to the factory. When the check says no, the callback fires at once so the
     * caller can move on without the dialog.
     */
    fun showDialog(activity: FragmentActivity, homeDeviceInfo: HomeDeviceInfo?, channelId: String) {
        if (!HomeDeviceHelper.shouldShowUpgradeDialog(homeDeviceInfo, channelId)) {
            callback?.onAction()
            return
        }

        this.show(activity.supportFragmentManager, "DeviceUpdateAlertDialog")
    }
}
