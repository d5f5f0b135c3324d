/*
 * Logs every property change, then reads the value as one map and calls onStorageFull when its
 * StorageState is 6. onStorageFull forwards to onStorageCapacityInitSuccess only for a non-null
 * device id, and a value that is not a map ends after logging.
 */
package app.storagelistener

import com.lc.device.listener.OnPropChangedListener
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity
import task.keys.TaskKeys

open class StorageCapacityListener : OnPropChangedListener {

    override fun onPropChanged(device: IDeviceId?, identity: IIotIdentity?, value: Any?) {
        TaskKeys.mediaKey.log("OnStorageCapacity,device:${device ?: ""},id:${identity?.getRef() ?: ""},value:${value ?: ""}")
        val map = value as? Map<*, *> ?: return
        if ((map["StorageState"] as Int?) == 6) {
            onStorageFull(device?.deviceId)
        }
    }

    open fun onStorageFull(deviceId: String?) {
        deviceId?.let { onStorageCapacityInitSuccess(it) }
    }

    /** The same event under the name the record page's bus hears it by. */
    open fun onStorageCapacityInitSuccess(deviceId: String) {
    }

    companion object
}
