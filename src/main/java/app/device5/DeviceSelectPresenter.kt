/*
 * Loads the devices of the current family's default home group for a selection screen, marks the
 * preselected device, and reports to the view whether batch transfer is offered. loadArguments
 * must run first, because it sets the selected device id, family id and home id that getData,
 * showDevices and isDeviceSupported read. getData also records the ordered device keys that
 * checkDevices later compares against. Transfer checks and renames run as background tasks on
 * TaskRunner, and their callbacks touch the view only while it is still attached.
 */
package app.device5

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.config.DeviceConfig
import app.home.HomeDeviceRepository
import app.host.AccountManager
import app.host.DeviceServiceProvider
import app.http.FailHandlingTask
import loading.LoadingDialogHelper
import task.TaskRunner
import toast.ToastUtils
import com.lc.base.BasePresenter2
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.R
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.CheckDeviceTransfer
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.helper.DeviceNavigator
import com.lc.stl.http.HttpResponse
import com.mm.android.business.event.BusinessEvent
import device.api.DeviceApi
import device.api.DeviceHomeRepository
import org.greenrobot.eventbus.EventBus

class DeviceSelectPresenter<V : HomeDeviceView>(view: V?) : BasePresenter2<V>(view), HomeDevicePresenter {

    /**
     * Device keys in list order from the last getData call, rebuilt only when a preselected device
     * id is set, so checkDevices compares against this snapshot.
     */
    private var deviceKeys = mutableListOf<String>()
    private var batchEnabled = false
    private var selectedDeviceId = ""
    private var familyId = ""
    /**
     * Stays -1 until loadArguments replaces it with the default group id.
     */
    private var homeId = (-1).toLong()

    /**
     * Posts DEVICE_ORDER_CHANGED on both success and failure, so listeners refresh even when the
     * status query fails.
     */
    class RefreshEventCallback : Callback<Boolean> {
        override fun onSuccess(result: Boolean?) {
            EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_ORDER_CHANGED))
        }

        override fun onFail(code: String?, msg: String?) {
            EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_ORDER_CHANGED))
        }
    }

    class TransferCheckTask constructor(
        private val device: HomeDeviceInfo,
        private val presenter: DeviceSelectPresenter<*>
    ) : FailHandlingTask() {

        override fun onBackground(): HttpResponse {
            // Only the first channel's rules are sent; a device with no channels sends an empty
            // string.
            val channelInfo = if (device.channelList.isNotEmpty()) device.channelList[0] else null
            return HttpErrors.success(
                DeviceApi().checkDeviceTransfer(
                    device.productId,
                    device.deviceId,
                    device.role,
                    channelInfo?.rules ?: "",
                    device.refs ?: "",
                    device.parentDeviceId ?: "",
                    device.serverDeviceType ?: ""
                )
            )
        }

        override fun onSuccess(result: HttpResponse?) {
            super.onSuccess(result)
            LoadingDialogHelper.dismiss()
            // Null response data leaves the view untouched, although the loading dialog is already
            // dismissed.
            val responseData = result?.data() as CheckDeviceTransfer.ResponseData?
            if (responseData != null) {
                val view = presenter.view
                if (view != null) {
                    view.showTransferResult(
                        device,
                        responseData.supportFamilyDeviceTransfer,
                        responseData.deviceType ?: "",
                        responseData.errorDesc ?: ""
                    )
                }
            }
        }

        /**
         * Dismisses the dialog shown by selectDevice before deferring to the base failure
         * handling.
         */
        override fun onFailure(result: HttpResponse?): Boolean {
            LoadingDialogHelper.dismiss()
            return super.onFailure(result)
        }
    }

    class DeviceModifyTask(
        private val type: Int,
        private val device: HomeDeviceInfo,
        private val name: String,
        private val presenter: DeviceSelectPresenter<*>
    ) : FailHandlingTask() {

        // The rename request depends on the device type
        override fun onBackground(): HttpResponse {
            val api = DeviceApi()
            // Type selects the endpoint: 1 for IoT devices, 2 for group control (deviceId must
            // parse as a Long), 3 for infrared panels, and any other value for the generic rename,
            // which passes an empty second argument.
            return when (type) {
                1 -> HttpErrors.success(
                    api.modifyIotDeviceName(
                        device.deviceId,
                        device.productId,
                        name,
                        15000
                    )
                )

                2 -> HttpErrors.success(
                    api.updateGroupControl(
                        device.familyId ?: "",
                        device.deviceId.toLong(),
                        name,
                        device.productId
                    )
                )

                3 -> HttpErrors.success(
                    api.modifyInfraRedPanelName(
                        device.deviceId,
                        device.productId,
                        name,
                        15000
                    )
                )

                else -> HttpErrors.success(
                    api.modifyDeviceName(
                        device.deviceId,
                        "",
                        name,
                        15000
                    )
                )
            }
        }

        override fun onSuccess(result: HttpResponse?) {
            super.onSuccess(result)
            // The view receives the new name and the type so it can show the updated detail.
            val view = presenter.view
            if (view != null) {
                view.showDeviceDetail(name, device.deviceId, device.productId, type)
            }
        }

        /**
         * Code 12118 shows the sensitive-name tip and any other failure hides it; super.onFailure
         * is not called and true is returned.
         */
        override fun onFailure(result: HttpResponse?): Boolean {
            val view = presenter.view
            if (view != null) {
                val code = result?.takeIf { it.code() == 12118 }
                view.setSensitiveTipVisible(code != null)
            }
            return true
        }
    }

    override fun selectDevice(device: HomeDeviceInfo) {
        // Requires an attached view whose context is an Activity; the dialog is dismissed by
        // TransferCheckTask on success or failure.
        LoadingDialogHelper.show(view?.context as Activity)
        TaskRunner.execute("checkDeviceSupportTransfer", TransferCheckTask(device, this))
    }

    /**
     * Builds keys for the given devices and queries their status without updating the view; the
     * callback then broadcasts a refresh event.
     */
    override fun showDevices(list: MutableList<HomeDeviceInfo>) {
        val keys = mutableListOf<String>()
        list.forEach {
            keys.add(DeviceNavigator.generateHomeDeviceKey(it.productId, it.deviceId))
        }
        DeviceHomeRepository().queryDeviceStatus(
            familyId,
            homeId,
            keys,
            "",
            RefreshEventCallback()
        )
    }

    override fun renameDevice(device: HomeDeviceInfo, name: String, type: Int) {
        TaskRunner.execute(
            "renameDevice",
            DeviceModifyTask(type, device, name, this)
        )
    }

    /**
     * Uses ordered list equality, so the same devices in a new order, or any added or removed
     * device, return true.
     */
    override fun checkDevices(list: MutableList<HomeDeviceInfo>): Boolean {
        val current = mutableListOf<String>()
        list.forEach {
            current.add(DeviceNavigator.generateHomeDeviceKey(it.productId, it.deviceId))
        }
        return current != deviceKeys
    }

    override fun getData() {
        val devices = mutableListOf<HomeDeviceInfo>()
        val query = DeviceServiceProvider.getHomeDeviceQuery()
        // The list comes from the home device query, while the batch decision below uses the
        // cached repository list, and the two sizes can differ.
        val family = query.listHomeDevicesByFamily(homeId, familyId, false)
        devices.addAll(family.b1())
        val devicesByFamilyId =
            HomeDeviceRepository.getCachedHomeDevices(homeId, familyId)
        val isAuth = HomeDeviceRepository.isFamilyGathering(homeId, familyId)
        // For example, 1 cached device gives false, and 3 devices give true only if 3 is within
        // MAX_BATCH_DEVICE_COUNT and the family is not gathering.
        batchEnabled = devicesByFamilyId.size > 1 && devicesByFamilyId.size <= DeviceConfig.MAX_BATCH_DEVICE_COUNT && !isAuth
        var selectedPos = -1
        // Without a preselected id, selectedPos stays -1 and deviceKeys keeps its previous
        // contents.
        if (!TextUtils.isEmpty(selectedDeviceId)) {
            deviceKeys.clear()
            val count = devices.size
            for (i in 0 until count) {
                deviceKeys.add(
                    DeviceNavigator.generateHomeDeviceKey(
                        devices[i].productId,
                        devices[i].deviceId
                    )
                )
                // Matching is by deviceId only; if several entries share it, each match calls
                // selectPosition and the last one becomes selectedPos.
                if (TextUtils.equals(devices[i].deviceId, selectedDeviceId)) {
                    view?.selectPosition(i)
                    selectedPos = i
                }
            }
        }
        view?.showDeviceList(devices, selectedPos)
    }

    override fun hasTransferDevice(): Boolean {
        return batchEnabled
    }

    override fun loadArguments(intent: Intent) {
        // A missing extra becomes an empty string, which turns off preselection in getData.
        selectedDeviceId = intent.getStringExtra("extra_select_device_id") ?: ""
        familyId = AccountManager.getInstance().getCurrentFamily()?.familyId ?: ""
        homeId = HomeDeviceRepository.getDefaultGroupId()
    }

    override fun isDeviceSupported(productId: String, deviceId: String): Boolean {
        // A device that is no longer found shows a toast, reloads the list and clears the
        // selection before returning false.
        if (HomeDeviceRepository.getHomeDeviceByFamily(homeId, productId, deviceId, familyId) != null) {
            return true
        }
        ToastUtils.show(BasePresenter2.getString2(R.string.play_device_does_not_exist))
        getData()
        view?.selectPosition(-1)
        return false
    }
}
