/*
 * Keeps activity pop lists in memory keyed by a type string; putting a type replaces its previous
 * list, and an unknown type reads as null.
 */
package app.popup2

import com.android.lc.activities.pop.entity.ActivityPopInfo

class ActivityPopCache {
    private val popLists: MutableMap<String, List<ActivityPopInfo>> = LinkedHashMap()

    fun getPopList(type: String): List<ActivityPopInfo>? {
        return popLists[type]
    }

    fun putPopList(type: String, popList: List<ActivityPopInfo>) {
        popLists[type] = popList
    }

    fun removePopList(type: String) {
        popLists.remove(type)
    }

    fun clear() {
        popLists.clear()
    }
}
