package com.mm.android.selronia.report

import android.util.Log
import com.google.gson.Gson

/**
 * A scene run for the analytics log: when, which scene, how long it took, its result, where it was
 * started from and, for a failure, why. report() writes the event as JSON to the log.
 */
class AndroidExecuteSceneReport {
    private var timestamp: Long = 0
    private var sceneId: Long = 0
    private var costTime: Long = 0
    private var execResult: String? = null
    private var execFrom: String? = null
    private var failType: String? = null

    fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }

    fun setSceneId(sceneId: Long) = apply { this.sceneId = sceneId }

    fun setCostTime(costTime: Long) = apply { this.costTime = costTime }

    fun setExecResult(execResult: String?) = apply { this.execResult = execResult }

    fun setExecFrom(execFrom: String?) = apply { this.execFrom = execFrom }

    fun setFailType(failType: String?) = apply { this.failType = failType }

    fun report() {
        Log.i("Analytics", javaClass.simpleName + " " + Gson().toJson(this))
    }
}
