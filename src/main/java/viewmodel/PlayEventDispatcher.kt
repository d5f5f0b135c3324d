/*
 * Fans play events out to two registered groups. SelectionListener objects get selection and
 * visibility changes, while RecordCallback objects get stream, sign, window, error and file
 * events. Each dispatch method calls the matching callback on every registered object in
 * registration order. clearListeners empties both groups at once.
 */
package viewmodel

import logging.Logger
import playback4.RecordCallback
import playback4.SelectionListener

class PlayEventDispatcher {
    private val listeners = mutableListOf<SelectionListener>()
    private val dispatchers = mutableListOf<RecordCallback>()

    fun addListener(listener: SelectionListener) {
        // contains relies on equals, so registering the same listener twice keeps a single entry;
        // addDispatcher below works the same way.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun addDispatcher(listener: RecordCallback) {
        if (!dispatchers.contains(listener)) {
            dispatchers.add(listener)
        }
    }

    fun dispatchStreamStatus(pid: String, did: String, cid: Int, status: Boolean) {
        // forEach walks the live list, so a callback that adds or clears registrations during
        // dispatch may make the iteration throw ConcurrentModificationException.
        dispatchers.forEach { dispatcher ->
            dispatcher.onDeviceStatus(pid, did, cid, status)
        }
    }

    fun dispatchStopAll()
    {
        listeners.forEach { it.onClearSelection() }
    }

    fun dispatchShowChange(isShow:Boolean)
    {
        listeners.forEach { it.onShowChanged(isShow) }
    }

    fun dispatchError(winId:Int,signKey:String,errorCode:Int)
    {
        dispatchers.forEach { it.onRecordError(winId,signKey,errorCode) }
    }

    fun dispatchSignKeyEvent(signKey:String)
    {
        dispatchers.forEach { it.onSignLost(signKey) }
    }

    fun dispatchSignStop(signKey:String)
    {
        dispatchers.forEach { it.onSignStop(signKey) }
    }


    fun dispatchSignPending(signKey:String)
    {
        dispatchers.forEach { it.onSignPending(signKey) }
    }

    fun dispatchWindowEvent(winId:Int)
    {
        dispatchers.forEach { it.onWindowPaused(winId) }
    }

    fun dispatchFileEvent(winId:Int,filePath:String,duration:Int)
    {
        dispatchers.forEach { it.onRecordFinished(winId,filePath,duration) }
    }

    fun dispatchWindowClosed(winId:Int)
    {
        dispatchers.forEach { it.onWindowClosed(winId) }
    }



    fun dispatchSelectChange(prePosition:Int,curPosition: Int)
    {
        // isSelected is true only for a valid new position that differs from the previous one. For
        // example, (2, 5) gives true, (5, 5) gives false and (5, -1) gives false. Listeners are
        // notified in every case.
        var isSelected = false
        if (curPosition >=0 && prePosition != curPosition)
        {
            isSelected = true
        }
        Logger.instance.log("onSelectChange isSelected=${isSelected} prePosition=${prePosition} curPosition=${curPosition}")
        listeners.forEach { it.onItemSelectionChanged(isSelected,prePosition,curPosition) }
    }

    fun dispatchWindowReady(winId:Int)
    {
        dispatchers.forEach { it.onWindowReady(winId) }
    }

    fun dispatchFilePath(winId:Int,filePath:String)
    {
        dispatchers.forEach { it.onFileSaved(winId,filePath) }
    }

    fun dispatchStatusFlag(signKey: String, status: Boolean)
    {
        dispatchers.forEach { dispatcher ->
            dispatcher.onSignStatus(signKey, status)
        }
    }

    fun dispatchSignReady(signKey:String)
    {
        dispatchers.forEach { it.onSignReady(signKey) }
    }


    fun dispatchSignStart(signKey:String)
    {
        dispatchers.forEach { it.onSignStart(signKey) }
    }

    /**
     * There is no way to remove a single object; this call drops every registration in both
     * groups.
     */
    fun clearListeners() {
        listeners.clear()
        dispatchers.clear()
    }

}
