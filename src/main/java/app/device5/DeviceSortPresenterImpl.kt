/*
 * Lets the user reorder the devices of one group and catalog. The device list, group, family and
 * catalog arrive in the intent, and moveItem reorders the list in memory. Save sends the order as
 * a list of device keys through the repository, then closes the screen.
 */
package app.device5

import android.content.Intent
import toast.ToastUtils
import com.lc.base.BasePresenter2
import com.lc.lib.R
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.entity.ShortDevice
import com.lc.lib.helper.DeviceNavigator
import com.mm.android.business.event.BusinessEvent
import device.api.DeviceHomeRepository
import org.greenrobot.eventbus.EventBus

class DeviceSortPresenterImpl<T : DeviceSortView>(view: T) : BasePresenter2<T?>(view), DeviceSortPresenter {

    private var deviceList = mutableListOf<ShortDevice>()
    private val repository = DeviceHomeRepository()
    private var groupId: Long = -1L
    private var familyId = ""
    private var catalog = ""

    override fun unInit() = Unit

    override fun dispatchIntentData(intent: Intent) {
        // The extra must hold a serialized mutable list of ShortDevice; the cast is unchecked.
        deviceList = intent.getSerializableExtra("device_list_param") as MutableList<ShortDevice>
        groupId = intent.getLongExtra("group_id", -1)
        familyId = intent.getStringExtra("family_Id") ?: ""
        catalog = intent.getStringExtra("catalog") ?: ""
    }

    override fun moveItem(from: Int, to: Int) {
        if (from != to) {
            val it = deviceList.removeAt(from)
            deviceList.add(to, it)
            view?.showDevices(deviceList)
            view?.setSaveEnabled(true)
        }
    }

    override fun save() {
        // Builds one key per device in the current display order from product and device id, so
        // the request carries the chosen order.
        val entityKeys = mutableListOf<String>()
        deviceList.forEach {
            entityKeys.add(
                DeviceNavigator.generateHomeDeviceKey(
                    it.productId,
                    it.deviceId
                )
            )
        }
        repository.queryDeviceStatus(familyId, groupId, entityKeys, catalog, object : Callback<Boolean?> {
            // The screen closes and a device-list refresh event is posted only on success. A
            // failure leaves the screen open and shows a toast.
            override fun onSuccess(result: Boolean?) {
                ToastUtils.show(R.string.common_saved)
                view?.finish()
                EventBus.getDefault().post(BusinessEvent(BusinessEvent.REFRESH_DEVICE_LIST))
            }

            override fun onFail(code: String, error: String) {
                view?.showToast(R.string.device_common_operate_fail_try_again)
            }
        })
    }

    override fun refresh() {
        view?.showDevices(deviceList)
    }

}
