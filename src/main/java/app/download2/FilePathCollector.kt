/*
 * Collects file paths by reference id and tells the listener once every key that its type needs
 * has a path. TYPE_MAP_CUR waits for the two diamondRectDown keys, TYPE_MAP_LIST for
 * diamondRectMiddleMax128, diamondRectMax1080 and diamondRectMiddleMax256, and any other type
 * waits for all five. The check runs after each putFilePath, so once the needed keys are present
 * every further put notifies again.
 */
package app.download2

import app.map.MapFileKeys

class FilePathCollector(private val type: String, private val mListener: FilePathListener) {
    interface FilePathListener {
        fun onFilePathsReady(
            filePathMap: Map<String, String>,
            curMapChange: Boolean,
            collectMapChange: Boolean,
        )
    }

    companion object {
        const val TYPE_MAP_CUR = "type_map_cur"
        const val TYPE_MAP_LIST = "type_map_list"
    }

    /**
     * The listener receives this same map object, not a copy, so paths put later show up in a map
     * it kept.
     */
    private var filePathHashMap = HashMap<String, String>()
    private var curMapChanged = false
    private var collectMapChanged = false

    fun putFilePath(
        refId: String,
        filePath: String,
    ) {
        // A repeated refId overwrites the earlier path and still triggers a check.
        filePathHashMap[refId] = filePath
        checkComplete()
    }

    private fun checkComplete() {
        val mapKey = MapFileKeys.instance()
        val isCurMap = this.type == TYPE_MAP_CUR
        val isListMap = this.type == TYPE_MAP_LIST

        // 当前映射集合
        if (isCurMap) {
            if (filePathHashMap[mapKey.diamondRectDown320] != null &&
                filePathHashMap[mapKey.diamondRectDown640] != null
            ) {
                // The two change flags are passed along with whatever values they currently hold.
                mListener.onFilePathsReady(filePathHashMap, curMapChanged, collectMapChanged)
            }
            return
        }

        // 列表映射集合
        if (isListMap) {
            if (filePathHashMap[mapKey.diamondRectMiddleMax128] != null &&
                filePathHashMap[mapKey.diamondRectMax1080] != null &&
                filePathHashMap[mapKey.diamondRectMiddleMax256] != null
            ) {
                mListener.onFilePathsReady(filePathHashMap, curMapChanged, collectMapChanged)
            }
            return
        }

        // 全部集合
        if (filePathHashMap[mapKey.diamondRectDown320] != null &&
            filePathHashMap[mapKey.diamondRectDown640] != null &&
            filePathHashMap[mapKey.diamondRectMiddleMax128] != null &&
            filePathHashMap[mapKey.diamondRectMax1080] != null &&
            filePathHashMap[mapKey.diamondRectMiddleMax256] != null
        ) {
            mListener.onFilePathsReady(filePathHashMap, curMapChanged, collectMapChanged)
        }
    }
}
