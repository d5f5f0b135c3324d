/*
 * Checks whether a device's storages are all, or any, in a given state, reading its cached device
 * properties. Both checks prefer the per-storage list under std_multiStorageCaps. When that list
 * is absent, they fall back to the single StorageState inside StorageCapacity, where a match needs
 * a present value equal to state.
 */
package app.media

import com.lc.device.manager.BasicInfoCacheManager

class StorageChecker(private val productId:String, private val deviceId:String):StorageStateCheck {

    /** Every storage of the device is in this state (the form the message page asks it in). */
    fun hasFlag(state: Int): Boolean = isAllInState(state)

    override fun isAllInState(state:Int): Boolean {
        // For state 0, every storage must report exactly 0, and an empty list counts as all in
        // state.
        if (state == 0) {
            val stdMultiStorageCapList = getStorageStates()
            if (stdMultiStorageCapList == null) {
                val stdStorageCap = getStorageCapacity()
                return stdStorageCap != null && stdStorageCap == state
            } else {
                if (stdMultiStorageCapList.isEmpty()) return true
                stdMultiStorageCapList.forEach {
                    val currentStorageState = it["StorageState"]
                    if (currentStorageState == null || currentStorageState != state) {
                        return false
                    }
                }
                return true
            }
        } else {
            // For a nonzero state, storages reporting 0 are set aside before the all-match test,
            // so only the remaining ones must equal state.
            val storageStates = getStorageStates()
            if (storageStates == null) {
                val stdStorageCap = getStorageCapacity()
                return stdStorageCap != null && stdStorageCap == state
            }
            // 排除状态为0的存储
            val stdMultiStorageCapList = storageStates.filter {
                val currentState = it["StorageState"]
                currentState == null || currentState != 0
            }
            // When every storage reports 0, nothing remains and the answer is false. For example,
            // states [0, 0] asked with 2 give false, while [0, 2] give true.
            val result = if (stdMultiStorageCapList.isEmpty()) null else stdMultiStorageCapList
            if (result == null) {
                return false
            } else {
                if (result.isEmpty()) return true
                result.forEach {
                    val currentStorageState = it["StorageState"]
                    if (currentStorageState == null || currentStorageState != state) {
                        return false
                    }
                }
                return true
            }
        }
    }

    /**
     * Returns true at the first storage whose state equals state. An empty list gives false here,
     * while isAllInState(0) gives true for the same list.
     */
    override fun isAnyInState(state: Int): Boolean {
        val stdMultiStorageCapList = getStorageStates()
        if (stdMultiStorageCapList == null) {
            val stdStorageCap = getStorageCapacity()
            return stdStorageCap != null && stdStorageCap == state
        } else {
            if (stdMultiStorageCapList.isEmpty()) return false
            stdMultiStorageCapList.forEach {
                val currentStorageState = it["StorageState"]
                if (currentStorageState != null && currentStorageState == state) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Null when the property is missing or not a list, which sends both checks to the
     * single-storage fallback.
     */
    fun getStorageStates(): List<Map<String, Int>>? {
         return BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "std_multiStorageCaps") as? List<Map<String, Int>>
    }

    /**
     * Null when StorageCapacity is missing or has no StorageState, so the fallbacks then return
     * false.
     */
    fun getStorageCapacity(): Int? {
        val stdStorageCap = BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "StorageCapacity") as? Map<String, Int>
        return stdStorageCap?.get("StorageState")
    }

}
