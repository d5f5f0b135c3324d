/*
 * Runs queued guide popups one at a time. enqueue adds an action to its level's FIFO queue and
 * calls performNextGuide, which takes the head of the High, then Norml, then Low queue, removes it
 * and invokes it on the calling thread. performing stays true afterwards, so nothing else runs
 * until the guide's owner calls setPerforming(false), which starts the next one. clearGuides drops
 * every pending guide and resets performing without starting anything.
 */
package com.mm.lc.baseplaymodule.helper

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel.LCGuideManagerLevelHigh
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel.LCGuideManagerLevelLow
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel.LCGuideManagerLevelNorml
import task.keys.TaskKeys
import java.util.concurrent.LinkedBlockingQueue

class GuideManager {
    // 是否正在安排下一个引导
    private var performing = false
    //中转Handler
    private val mainHandler = Handler(Looper.getMainLooper())
    //需要执行的弹框任务
    private val queues = LinkedHashMap<LCGuideManagerLevel, LinkedBlockingQueue<() -> Unit>>()

    private var enabled = true

    /**
     * While a guide is showing, this returns at once; the newly queued guide waits for
     * setPerforming(false).
     */
    private fun performNextGuide() {
        if (!enabled) {
            return
        }
        if (performing) {
            return
        }
        TaskKeys.mediaKey.log("LCGuideManager---------------- performGuide----------------")
        //优先级设计
        try {
            // 正在安排下一个引导，防止一个一个执行的情况出现
            performing = true
            // From here performing drops back to false only when nothing is queued or an exception
            // occurs.
            var nextPerform: (() -> Unit)? = null
            var loadLevel: LCGuideManagerLevel?
            loadLevel = LCGuideManagerLevelLow
            // Example: with High empty, Norml holding A and Low holding B, A runs now and B waits
            // for the next release.
            if (!queues.isEmpty()) {
                //有订单
                //1.下一个执行的动作
                // 优先级HIGH
                if (queues[LCGuideManagerLevelHigh]?.isEmpty() == false) {
                    // first() only peeks; the guide is removed from its queue before it is
                    // invoked.
                    nextPerform = queues[LCGuideManagerLevelHigh]?.first()
                    loadLevel = LCGuideManagerLevelHigh
                } else if (queues[LCGuideManagerLevelNorml]?.isEmpty() == false) {
                    nextPerform = queues[LCGuideManagerLevelNorml]?.first()
                    loadLevel = LCGuideManagerLevelNorml
                } else if (queues[LCGuideManagerLevelLow]?.isEmpty() == false) {
                    nextPerform = queues[LCGuideManagerLevelLow]?.first()
                    loadLevel = LCGuideManagerLevelLow
                }
            }

            //任务开始执行
            TaskKeys.mediaKey.log("LCGuideManager---------------- nextPerform :" + nextPerform?.hashCode() + "  " + Thread.currentThread())
            nextPerform?.let {
                val removeQueue = queues[loadLevel]
                if (removeQueue == null) {
                    //queues[loadLevel]为空
                    Log.d(
                        "LCGuideManager",
                        "错误执行"
                    )
                    return
                }
                TaskKeys.mediaKey.log("LCGuideManager---------------- performGuide   " + removeQueue.size)
                // poll removes the head that first() returned, so a guide leaves its queue before
                // it runs and can't be picked twice.
                if (!removeQueue.isEmpty() && removeQueue.poll() != null) {
                    it.invoke()
                    return
                }
                Log.d(
                    "LCGuideManager",
                    "错误执行"
                )
                return
            } ?: let {
                Log.d(
                    "LCGuideManager",
                    "无数据"
                )
                // With nothing queued the flag is released, so the next enqueue runs its guide at
                // once.
                performing = false
            }
        } catch (e: Exception) {
            // This also catches an exception thrown by the invoked guide; since that guide was
            // already polled, the retry moves on to the next one.
            e.printStackTrace()
            performing = false
            performNextGuide()
        }
    }

    /**
     * The level's queue is created on first use; putting the same queue back keeps the level's
     * place in the map.
     */
    fun enqueue(functoin: () -> Unit, level: LCGuideManagerLevel) {
        var queue = queues[level]
        if (queue == null) {
            queue = LinkedBlockingQueue()
        }
        queue.offer(functoin)
        queues[level] = queue
        TaskKeys.mediaKey.log("LCGuideManager---------------- automaticPerformGuide   " + queue.size + "  " + functoin.hashCode())
        performNextGuide()

    }

    /** The same queueing, under the name the live page and its plugin call. */
    fun addGuide(guide: () -> Unit, level: LCGuideManagerLevel) = enqueue(guide, level)

    /**
     * The owner of the guide on screen passes false when it closes, which runs the next guide;
     * true blocks new guides.
     */
    fun setPerforming(value : Boolean){
        performing = value
        if (!performing){
            Log.d("LCGuideManager", "上一个弹窗任务执行已完成" )
            performNextGuide()
        }
    }

    /**
     * A guide already on screen isn't touched, and nothing starts until the next enqueue.
     */
    fun clearGuides() {
        Log.d(
            "LCGuideManager",
            "清除弹框任务"
        )
        queues.clear()
        performing = false
    }

    companion object

    /** 有引导正在显示（尚未 setPerforming(false)） */
    fun isPerforming(): Boolean = performing
}
