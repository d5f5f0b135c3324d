/*
 * Logs every property change, then reads the value as a list of maps. At the first map whose
 * StorageState is 6, it calls onStorageFull once and stops. onStorageFull forwards to
 * onMultiStorageInitSuccess only for a non-null device id.
 */
package app.storagelistener

import com.lc.device.listener.OnPropChangedListener
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity
import task.keys.TaskKeys

open class MultiStorageCapsListener : OnPropChangedListener {

    override fun onPropChanged(device: IDeviceId?, identity: IIotIdentity?, value: Any?) {
        TaskKeys.mediaKey.log("OnMultiStorageCaps,device:${device ?: ""},id:${identity?.getRef() ?: ""},value:${value ?: ""}")
        // A value that is not a list, or an empty list, ends here after logging.
        val list = (value as? List<*>) ?: return
        if (list.isEmpty()) return
        for (entry in list) {
            val map = entry as Map<*, *>
            if ((map["StorageState"] as Int?) == 6) {
                onStorageFull(device?.deviceId)
                return
            }
        }
    }

    open fun onStorageFull(deviceId: String?) {
        deviceId?.let { onMultiStorageInitSuccess(it) }
    }

    /** The same event under the name the record page's bus hears it by. */
    open fun onMultiStorageInitSuccess(deviceId: String) {
    }

    companion object
}
