package com.lc.lib.iot.manager

import android.os.SystemClock
import appcontext.AppContextHolder
import com.lc.lib.iot.Logs
import org.json.JSONObject
import thingmodel.ThingModelAssets

/**
 * The devices' thing models: the standard models and the platform's, read from the files that
 * ThingModelAssets names ("assets://..." is a file of the app's assets), kept by product id ("" the
 * standard ones). The finder gives a device's gray flag by its component id and device class.
 */
class ThingModelManager private constructor() {
    private val models = HashMap<String, List<JSONObject>>()
    private var finder: ((String?, String?) -> String)? = null

    fun setFinder(finder: (String?, String?) -> String) {
        this.finder = finder
    }

    fun hasInit(productId: String): Boolean = models.containsKey(productId)

    fun getThingsLoader(productId: String, deviceId: String): ThingsLoader = ThingsLoader(productId)

    inner class ThingsLoader(private val productId: String) {
        /** Reads the standard then the platform models, timing each in ThingLoadTracker. */
        fun loadThings() {
            val loaded = ArrayList<JSONObject>()
            var start = SystemClock.elapsedRealtime()
            ThingModelAssets.modelPaths().mapNotNullTo(loaded) { read(it) }
            ThingLoadTracker.getInstance().setStdThingLoadCost(SystemClock.elapsedRealtime() - start)
            start = SystemClock.elapsedRealtime()
            ThingModelAssets.platformPaths().mapNotNullTo(loaded) { read(it) }
            ThingLoadTracker.getInstance().setPlatformThingLoadCost(SystemClock.elapsedRealtime() - start)
            models[productId] = loaded
        }

        private fun read(path: String): JSONObject? {
            return try {
                val stream = if (path.startsWith(ASSETS)) {
                    AppContextHolder.getContext().assets.open(path.removePrefix(ASSETS))
                } else {
                    java.io.FileInputStream(path)
                }
                JSONObject(stream.bufferedReader().use { it.readText() })
            } catch (e: Exception) {
                Logs.iotThing.log("thing model $path not read: $e")
                null
            }
        }
    }

    companion object {
        private const val ASSETS = "assets://"
        private val instance = ThingModelManager()

        @JvmStatic
        fun getInstance(): ThingModelManager = instance
    }
}
