/*
 * Each public method builds a parameter map and hands submit a lambda that makes the POST. submit
 * wraps that lambda in a BaseTask, sets the callback as the task's interceptor and queues it on
 * TaskRunner. The two list calls pull the bare list out of the answer's data. Delete and control
 * reduce the answer to its success flag through boolCall. Modify, add and scene calls hand on the
 * typed response as it comes. All of them share one instance and the same TIMEOUT.
 */
package repository

import app.http.MessageFailureInterceptor
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.android.selronia.api.response.AddGroupControlResponse
import com.mm.android.selronia.api.response.CommonBoolResponse
import com.mm.android.selronia.api.response.TriggerSceneResponse
import com.mm.android.selronia.entity.GroupControlInfo
import com.mm.android.selronia.entity.GroupDeviceInfo
import network.HttpRequests
import task.TaskRunner

/**
 * The cloud calls of smart groups (and of running a scene). Each call runs on the app's task runner
 * and its answer reaches the given interceptor on the main thread.
 */
class GroupDeviceRepository private constructor() {

    /** The answer data of the list calls. */
    class GroupControlList {
        /**
         * Null when the answer has no list; fetchGroupControls turns that into an empty list.
         */
        var groupControls: List<GroupControlInfo>? = null
    }

    class GroupDeviceList {
        var devices: List<GroupDeviceInfo>? = null
    }

    fun fetchGroupControls(familyId: String?, productId: String?, callback: MessageFailureInterceptor<List<GroupControlInfo>>) {
        val params = mutableMapOf<String, Any?>("familyId" to familyId)
        // A null productId leaves the key out of the request rather than sending it with a null
        // value.
        if (productId != null) {
            params["productId"] = productId
        }
        submit(callback) {
            val response = HttpRequests.execute(LCApi.POST("iot.group.ListGroupControls", GroupControlList::class.java), params, TIMEOUT)
            // Keeps the call's code, description and error reminder but swaps the data for the
            // bare list, so the callback gets a List<GroupControlInfo>, empty when data or its
            // list is missing.
            HttpErrors.create(response.code(), response.desc(), response.errorReminder(), response.data()?.groupControls ?: emptyList())
        }
    }

    fun deleteGroup(familyId: String?, groupControlId: Long, callback: MessageFailureInterceptor<Boolean>) {
        // Unlike productId in fetchGroupControls, a null familyId here is still sent as a key with
        // a null value.
        val params = mapOf("familyId" to familyId, "groupControlId" to groupControlId)
        submit(callback) { boolCall("iot.group.DeleteGroupControl", params) }
    }

    /**
     * Sets the group's devices to the values in params (property name to value), e.g. all lights on.
     */
    fun controlGroup(controlId: String?, groupControlId: String?, type: String?, params: Map<String, Int>?, callback: MessageFailureInterceptor<Boolean>) {
        // params goes under properties as given, e.g. a map of one property name to 1, and a null
        // map is sent as null.
        val body = mapOf("controlId" to controlId, "groupControlId" to groupControlId, "type" to type, "properties" to params)
        submit(callback) { boolCall("iot.group.ControlGroup", body) }
    }

    /**
     * Renames an existing group; a non-empty deviceSnList also sets its devices.
     */
    fun addDeviceSelection(familyId: String?, productId: String?, groupControlId: Long, name: String?, deviceSnList: List<String>?, callback: MessageFailureInterceptor<CommonBoolResponse>) {
        // A null deviceSnList is sent as an empty list rather than null.
        val params = mapOf("familyId" to familyId, "productId" to productId, "groupControlId" to groupControlId,
            "name" to name, "deviceIds" to (deviceSnList ?: emptyList()))
        submit(callback) {
            HttpRequests.execute(LCApi.POST("iot.group.ModifyGroupControl", CommonBoolResponse::class.java), params, TIMEOUT)
        }
    }

    fun addGroupDevices(familyId: String?, productId: String?, name: String?, devices: List<GroupDeviceInfo>?, callback: MessageFailureInterceptor<AddGroupControlResponse>) {
        // Each device becomes just its productId and deviceId pair, and its other fields are
        // dropped. A null list sends an empty devices list.
        val deviceList = (devices ?: emptyList()).map { mapOf("productId" to it.productId, "deviceId" to it.deviceId) }
        val params = mapOf("familyId" to familyId, "productId" to productId, "name" to name, "devices" to deviceList)
        submit(callback) {
            HttpRequests.execute(LCApi.POST("iot.group.AddGroupControl", AddGroupControlResponse::class.java), params, TIMEOUT)
        }
    }

    /**
     * The devices that can join a group with the given product's device; lastId and limit page the
     * list (0 and 0 ask for all of it).
     */
    fun getGroupDevices(familyId: String?, productId: String?, deviceId: String?, lastId: Long, limit: Int, callback: MessageFailureInterceptor<List<GroupDeviceInfo>>) {
        val params = mapOf("familyId" to familyId, "productId" to productId, "deviceId" to deviceId, "lastId" to lastId, "limit" to limit)
        submit(callback) {
            val response = HttpRequests.execute(LCApi.POST("iot.group.ListGroupDevices", GroupDeviceList::class.java), params, TIMEOUT)
            // Same unwrapping as fetchGroupControls: the status fields are kept, and the data
            // becomes the device list or an empty list.
            HttpErrors.create(response.code(), response.desc(), response.errorReminder(), response.data()?.devices ?: emptyList())
        }
    }

    fun runScene(familyId: String?, sceneId: Long, smartType: String?, callback: MessageFailureInterceptor<TriggerSceneResponse>) {
        val params = mapOf("familyId" to familyId, "sceneId" to sceneId, "smartType" to smartType)
        submit(callback) {
            HttpRequests.execute(LCApi.POST("iot.scene.TriggerScene", TriggerSceneResponse::class.java), params, TIMEOUT)
        }
    }

    /**
     * Reads the answer as CommonBoolResponse but hands on only its isSuccess flag, together with
     * the code, description and error reminder, so callers get a Boolean.
     */
    private fun boolCall(api: String, params: Map<String, Any?>): HttpResponse<Boolean> {
        val response = HttpRequests.execute(LCApi.POST(api, CommonBoolResponse::class.java), params, TIMEOUT)
        return HttpErrors.create(response.code(), response.desc(), response.errorReminder(), response.isSuccess)
    }

    /**
     * Wraps call in a one-off BaseTask whose background step runs the request. The callback is
     * attached as interceptor before the task is queued, so it is in place whenever the result
     * comes back.
     */
    private fun <T> submit(callback: MessageFailureInterceptor<T>, call: () -> HttpResponse<T>) {
        val task = object : BaseTask<T>() {
            override fun onBackground(): HttpResponse<T> = call()
        }
        task.setInterceptor(callback)
        TaskRunner.execute("GroupDeviceRepository", task)
    }

    companion object {
        /**
         * Passed to every request of this class.
         */
        private const val TIMEOUT = 15000

        /**
         * The single shared instance, which Java reaches through a static getter; the private
         * constructor allows no other.
         */
        @JvmStatic
        val instance = GroupDeviceRepository()
    }
}
