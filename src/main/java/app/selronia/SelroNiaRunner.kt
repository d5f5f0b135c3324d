/*
 * Runs a home scene through GroupDeviceRepository and turns the response into listener callbacks,
 * an event-bus post and an execution report. execute stores the listener and calls its start
 * before triggerScene sends the request, and the response callbacks use the listener captured when
 * that request began. A network failure, a no-commands response, or any null or failed command
 * leads to the failure path, and only full success posts a SceneEvent. Every path reports the time
 * elapsed since the request started.
 */
package app.selronia

import android.os.Bundle
import app.bus.AppEventBus
import app.event.SceneEvent
import app.http.MessageFailureInterceptor
import app.repository.GroupDeviceRepository
import app.scene.SceneExecutionListener
import com.lc.stl.http.HttpResponse
import com.mm.android.selronia.api.response.TriggerSceneResponse
import com.mm.android.selronia.entity.HomeSceneInfo
import com.mm.android.selronia.report.AndroidExecuteSceneReport

class SelroNiaRunner {

    /**
     * Holds the listener of the most recent execute call; each call overwrites it.
     */
    private var listener: SceneExecutionListener? = null

    private fun triggerScene(familyId: String, sceneId: Long, smartType: String?, isWidget: Boolean) {
        val startTime = System.currentTimeMillis()
        val listener = this.listener
        GroupDeviceRepository.instance.runScene(familyId, sceneId, smartType,
            object : MessageFailureInterceptor<TriggerSceneResponse>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    listener?.onExecuteFailed()
                    // A network failure is reported with the fail type "netError".
                    reportExecution(sceneId, System.currentTimeMillis() - startTime, false, isWidget, "netError")
                    return true
                }

                override fun onSuccess(response: HttpResponse<TriggerSceneResponse>) {
                    // The base class handling runs before the scene result is examined.
                    super.onSuccess(response)

                    val data: TriggerSceneResponse? = response.data()
                    // A response with no commands ends the run as failed with the fail type
                    // "noCmds". A null data object skips this check and also the loop below, so it
                    // counts as success.
                    if (data != null && data.isNoCmds) {
                        listener?.onNoCommands()
                        reportExecution(sceneId, System.currentTimeMillis() - startTime, false, isWidget, "noCmds")
                        return
                    }

                    var allSuccess = true
                    if (data != null && data.resultList != null) {
                        // Null results and results without a command list are skipped, and the
                        // first null or failed command stops both loops. For example, results A
                        // (ok, ok) and B (ok, fail) end with allSuccess false at B's second
                        // command.
                        outer@ for (result in data.resultList) {
                            if (result == null) continue
                            val commands = result.cmdList ?: continue
                            for (cmd in commands) {
                                if (cmd == null || !cmd.isSuccess) {
                                    allSuccess = false
                                    break@outer
                                }
                            }
                        }
                    }

                    if (allSuccess) {
                        listener?.onExecuteSuccess()
                        val eventData = Bundle()
                        // The posted event carries a HomeSceneInfo with only the id and smartType
                        // set.
                        val sceneInfo = HomeSceneInfo()
                        sceneInfo.id = sceneId
                        sceneInfo.smartType = smartType
                        eventData.putSerializable("sceneInfo", sceneInfo)
                        AppEventBus.post(SceneEvent(SceneEvent.TYPE_SCENE_EXECUTE, eventData))
                    } else {
                        listener?.onExecuteFailed()
                    }

                    // "execFail" is reported only when allSuccess is false, because
                    // reportExecution blanks the fail type on success.
                    reportExecution(sceneId, System.currentTimeMillis() - startTime, allSuccess, isWidget, "execFail")
                }
            })
    }

    private fun reportExecution(
        sceneId: Long, costTime: Long, success: Boolean, isWidget: Boolean, failType: String
    ) {
        // execFrom is "shortcut" for widget runs and "home" otherwise, and a successful run is
        // reported with an empty fail type.
        AndroidExecuteSceneReport()
            .setTimestamp(System.currentTimeMillis())
            .setSceneId(sceneId)
            .setCostTime(costTime)
            .setExecResult(if (success) "success" else "fail")
            .setExecFrom(if (isWidget) "shortcut" else "home")
            .setFailType(if (success) "" else failType)
            .report()
    }

    fun execute(
        familyId: String, sceneId: Long, smartType: String?, isWidget: Boolean,
        executionActionListener: SceneExecutionListener?
    ) {
        // triggerScene captures this field when the request starts, so each run reports
        // its result to the listener it was started with.
        this.listener = executionActionListener
        // The listener is told the run has started before the request is sent.
        executionActionListener?.start()
        triggerScene(familyId, sceneId, smartType, isWidget)
    }
}
