/*
 * Turns JSON text files into sweeper map, path, clean-record and map-list beans, and turns a
 * path's JSON point data into points. Each file reader checks that the absolute path contains the
 * expected file name as a substring, and strips tab characters before parsing. It deletes the file
 * in a finally block whether parsing succeeded or threw, so a file is read at most once. Parse
 * errors are printed and leave the result null instead of being thrown to the caller.
 */
package sweep

import com.lc.lib.map.bean.SweepMap
import com.lc.lib.map.bean.SweepPath
import com.mm.android.sweeper.bean.SweeperCleanRecord
import com.mm.android.sweeper.bean.SweeperMapData
import com.mm.android.sweeper.bean.SweeperMapListItem
import storage.JsonUtils
import fileio.PlayNetworkCallback
import java.io.File
import java.io.FileInputStream

class SweepFileParser {
    companion object {
        /**
         * Map and path are loaded on their own. Either path may be null, empty, missing or
         * misnamed and the other is still read, so the result may have neither field set.
         */
        fun loadSweepData(mapDataPath: String?, pathDataPath: String?): SweeperMapData {
            val mapData = SweeperMapData()
            if (mapDataPath != null && mapDataPath.isNotEmpty()) {
                val file = File(mapDataPath)
                if (file.exists()) {
                    if (file.absolutePath.contains("map.txt")) {
                        try {
                            // 解析地图数据
                            val sweepMap = parseMap(FileInputStream(file))
                            sweepMap?.formatterMapData()
                            // A parsed map whose lz4Len is 0 is dropped, leaving sweepMap null. A
                            // blank file leaves it null too.
                            if (sweepMap != null && sweepMap.lz4Len == 0) {
                                mapData.sweepMap = null
                            } else {
                                mapData.sweepMap = sweepMap
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The file is deleted even when parsing throws, so a bad file is not
                            // read a second time.
                            file.delete()
                        }
                    }
                }
            }
            if (pathDataPath != null && pathDataPath.isNotEmpty()) {
                val file = File(pathDataPath)
                if (file.exists()) {
                    if (file.absolutePath.contains("path.txt")) {
                        try {
                            // 解析轨迹数据
                            val sweepPath = parsePath(FileInputStream(file))
                            // The value read here is thrown away; the line matters only through
                            // what the getter does.
                            sweepPath?.parsedPointArrayList
                            mapData.sweepPath = sweepPath
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            file.delete()
                        }
                    }
                }
            }
            return mapData
        }
        private fun parseMap(inputStream: FileInputStream): SweepMap? {
            // Blank text gives null without calling the JSON parser, and tabs are removed before
            // the text reaches it. The same chain is used by every file reader below.
            return PlayNetworkCallback.readText(inputStream)?.takeUnless { it.isBlank() }?.let { JsonUtils.fromJson(it.replace("\t", ""), SweepMap::class.java) }
        }

        private fun parsePath(inputStream: FileInputStream): SweepPath? {
            return PlayNetworkCallback.readText(inputStream)?.takeUnless { it.isBlank() }?.let { JsonUtils.fromJson(it.replace("\t", ""), SweepPath::class.java) }
        }

        fun parseCleanRecord(calreRioPath: String?): SweeperCleanRecord? {
            if (calreRioPath != null && calreRioPath.isNotEmpty()) {
                val file = File(calreRioPath)
                if (file.exists()) {
                    if (file.absolutePath.contains("record.txt")) {
                        try {
                            val cleanRecord: SweeperCleanRecord? = PlayNetworkCallback.readText(FileInputStream(file))?.takeUnless{it.isBlank()}?.let { JsonUtils.fromJson(it.replace("\t",""), SweeperCleanRecord::class.java) }
                            // These values are read and thrown away, so the lines matter only
                            // through their getters.
                            cleanRecord?.sweepMap
                            cleanRecord?.sweepPath
                            cleanRecord?.sweepArea
                            // Returning here still runs the finally block, so the file is deleted
                            // before the caller receives the record.
                            return cleanRecord
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            file.delete()
                        }
                    }
                }
            }
            return null
        }

        fun parseMapList(mapListPath: String?): SweeperMapListItem? {
            if (mapListPath != null && mapListPath.isNotEmpty()) {
                val file = File(mapListPath)
                if (file.exists()) {
                    if (file.absolutePath.contains("collect_map.txt")) {
                        try {
                            val mapList = PlayNetworkCallback.readText(FileInputStream(file))?.takeUnless { it.isBlank() }
                            // A null or blank read gives null through the let chain, and the file
                            // is deleted in both cases.
                            return mapList?.let { JsonUtils.fromJson(it.replace("\t", ""), SweeperMapListItem::class.java) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            file.delete()
                        }
                    }
                }
            }
            return null
        }

        /**
         * pathData must be a JSON array of integer arrays, such as [[1,2],[3,4]]. When it parses,
         * existing points are cleared and replaced. When the parse gives null, the list is left as
         * it was.
         */
        fun fillPathPoints(sweepPath: SweepPath) {
            val posArray = JsonUtils.fromJson(sweepPath.pathData, Array<Array<Int>>::class.java)
            posArray?.let {
                sweepPath.pointArrayList.clear()
                sweepPath.addPosArray(it)
            }
        }
    }
}
