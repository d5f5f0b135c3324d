package observer

import liveobserver.LiveObserverBuilder
import liveobserver.loadLiveObserverAction

/** The live window's handlers set up by the block (loadLiveObserverAction under the linkage page's name). */
fun buildLiveObserver(block: LiveObserverBuilder.() -> Unit): LiveObserverBuilder = loadLiveObserverAction(block)
