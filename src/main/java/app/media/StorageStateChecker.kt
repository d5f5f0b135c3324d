/*
 * Answers whether a device's storages are all, or any, in a given StorageState, using cached
 * device properties for the pid and did. Each query uses the first source present, in the order
 * std_hardDiskInfo list, std_multiStorageCaps list, then the single StorageCapacity map. It
 * ignores the rest, even when that first list is empty. With no source present, both queries
 * return false.
 */
package app.media

import com.lc.device.manager.BasicInfoCacheManager

class StorageStateChecker(private val pid: String, private val did: String) : StorageStateCheck {
    override fun isAllInState(state: Int): Boolean {
        // For state 0 every entry must be 0, and an empty list counts as true: [0, 0] gives true
        // and [0, 8] gives false.
        if (state == 0) {
            val hardDiskInfoValue = getHardDiskInfo()
            if (hardDiskInfoValue != null) {
                if (hardDiskInfoValue.isEmpty()) {
                    return true
                } else {
                    hardDiskInfoValue.forEach {
                        // An entry without a StorageState key reads as null, which is not 0, so it
                        // makes the answer false.
                        if (it["StorageState"] != 0) {
                            return false
                        }
                    }
                    return true
                }
            }

            val multiStorageCapsValue = getMultiStorageCaps()
            if (multiStorageCapsValue != null) {
                if (multiStorageCapsValue.isEmpty()) {
                    return true
                } else {
                    multiStorageCapsValue.forEach {
                        if (it["StorageState"] != 0) {
                            return false
                        }
                    }
                    return true
                }
            }

            val storageStateValue = getStorageCapacity()
            if (storageStateValue != null) {
                return storageStateValue == 0
            }
        } else {
            // For any other state, entries in state 0 are dropped and every remaining one must
            // equal state: for state 8, [0, 8] gives true, while [8, 5], [0, 0] and an empty list
            // give false.
            val hardDiskInfoValue = getHardDiskInfo()
            if (hardDiskInfoValue != null) {
                val list = hardDiskInfoValue.filter {
                    it["StorageState"] != 0
                }
                if (list.isNotEmpty()) {
                    if (list.isEmpty()) {
                        return true
                    } else {
                        list.forEach {
                            if (it["StorageState"] != state) {
                                return false
                            }
                        }
                        return true
                    }
                } else {
                    return false
                }

            }

            val multiStorageCapsValue = getMultiStorageCaps()
            if (multiStorageCapsValue != null) {
                val list = multiStorageCapsValue.filter {
                    it["StorageState"] != 0
                }
                if (list.isNotEmpty()) {
                    if (list.isEmpty()) {
                        return true
                    } else {
                        list.forEach {
                            if (it["StorageState"] != state) {
                                return false
                            }
                        }
                        return true
                    }
                } else {
                    return false
                }
            }

            val storageStateValue = getStorageCapacity()

            if (storageStateValue != null) {
                return storageStateValue == state
            }
        }

        return false
    }

    override fun isAnyInState(state: Int): Boolean {
        // True as soon as one entry matches, so [0, 8] gives true for 8; an empty list gives false
        // and ends the search without reading the next source.
        val hardDiskInfoValue = getHardDiskInfo()
        if (hardDiskInfoValue != null) {
            if (hardDiskInfoValue.isEmpty()) {
                return false
            } else {
                hardDiskInfoValue.forEach {
                    if (it["StorageState"] == state) {
                        return true
                    }
                }
                return false
            }
        }

        val multiStorageCapsValue = getMultiStorageCaps()
        if (multiStorageCapsValue != null) {
            if (multiStorageCapsValue.isEmpty()) {
                return false
            } else {
                multiStorageCapsValue.forEach {
                    if (it["StorageState"] == state) {
                        return true
                    }
                }
                return false
            }
        }

        val storageStateValue = getStorageCapacity()
        if (storageStateValue != null) {
            return storageStateValue == state
        }

        return false
    }

    /**
     * HDD list: std_hardDiskInfo -> std_multiStorageCaps -> StorageCapacity
     */
    fun getMultiStorageCaps(): List<Map<String, Int>>? {
        // as? checks only that the value is a List, not its elements; any other value gives null,
        // so the next source is tried.
        return BasicInfoCacheManager.getDeviceProperties(
                pid,
                did,
                "std_multiStorageCaps")
                as? List<Map<String, Int>>
    }

    /**
     * HDD list: std_hardDiskInfo -> std_multiStorageCaps -> StorageCapacity
     */
    fun getHardDiskInfo(): List<Map<String, Int>>? {
        return BasicInfoCacheManager.getDeviceProperties(
                pid,
                did,
                "std_hardDiskInfo")
                as? List<Map<String, Int>>
    }

    /**
     * Null when the property is not a map or has no StorageState key; the queries then return
     * false.
     */
    fun getStorageCapacity(): Int? {
        return (BasicInfoCacheManager.getDeviceProperties(
                pid,
                did,
                "StorageCapacity")
                as? Map<String, Int>)?.get("StorageState")
    }
}
