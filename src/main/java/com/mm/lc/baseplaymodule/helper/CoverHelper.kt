/*
 * Holds one flag, whether the last frame is kept, and reports it to a callback; reset and
 * disableKeepLastFrame both clear it.
 */
package com.mm.lc.baseplaymodule.helper

import task.keys.TaskKeys

class CoverHelper {
    var keepLastFrame: Boolean = false
        private set

    /** 换了录像或消息：不再保留上一帧 */
    fun reset() = disableKeepLastFrame()

    fun disableKeepLastFrame(){
        keepLastFrame = false
    }

    fun enableKeepLastFrame() {
        keepLastFrame = true
    }

    fun notifyCoverState(supportSeek: Boolean, func: (Boolean,Boolean)->Unit) {
        TaskKeys.mediaKey.log("CoverHelper,supportSeek:$supportSeek,isKeepLastFrame:$keepLastFrame")
        // Example: supportSeek true and keepLastFrame true pass (false, false); a false
        // supportSeek makes the first argument true.
        func.invoke(!supportSeek||!keepLastFrame,!keepLastFrame)
    }

    companion object
}
