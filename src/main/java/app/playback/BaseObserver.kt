/*
 * Observer whose callbacks all do nothing, so subclasses override only those they need.
 */
package app.playback

import app.talker.BaseTalker
import app.talker.Observer

/**
 * 播放器事件的观察者基类：子类覆写关心的回调
 */
open class BaseObserver : Observer {
	/** 播放器上报窗口的鱼眼模式 */
	open fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) {
	}

	override fun update(o: BaseTalker, arg: Any?) {
	}
}
