package sweeperutil

import com.mm.android.sweeper.bean.SweeperPropertyBean
import org.json.JSONObject
import storage.JsonUtils

/**
 * What a sweeper supports, known from the properties it last reported (SweeperViewModel keeps them
 * here): a property it reports is one it supports.
 */
object SweeperFeatures {
    private val reported = HashMap<String, JSONObject>()

    fun setProperties(productId: String, deviceId: String, properties: SweeperPropertyBean) {
        reported["$productId/$deviceId"] = JSONObject(JsonUtils.toJson(properties))
    }

    fun isPropertySupported(productId: String, deviceId: String, property: String): Boolean {
        return reported["$productId/$deviceId"]?.has(property) == true
    }

    /** Whether the sweeper sets its mop's speed per area (swp_mopSpeed). */
    fun isMopSpeedEnabled(productId: String, deviceId: String): Boolean {
        return isPropertySupported(productId, deviceId, "swp_mopSpeed")
    }
}
