/*
 * Holds two lazily built feature-experiment report objects: an empty one, and one whose carried
 * content is JSON naming a single service type. Each is built on first access and then reused.
 */
package app.featurereport

import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import org.json.JSONArray
import org.json.JSONObject

/**
 * 功能事件上报载体，仅用于承载预置的上报配置。
 */
class FeatureReportHolder {

    val storageReport: AndroidFeatureExpReport by lazy {
        createStorageReport()
    }

    val plainReport: AndroidFeatureExpReport by lazy {
        createPlainReport()
    }

    private fun createPlainReport(): AndroidFeatureExpReport = AndroidFeatureExpReport()

    private fun createStorageReport(): AndroidFeatureExpReport {
        return AndroidFeatureExpReport().apply {
            // The carried content becomes the string {"service_types":["storageStrategy"]}.
            carryContent = JSONObject()
                .put(
                    "service_types",
                    JSONArray().put("storageStrategy")
                )
                .toString()
        }
    }
}
