/*
 * Registers this init task, which reports that it cannot run asynchronously, on the default
 * EventBus and forwards every BaseEvent on the main thread to MediaCallDiffApi. The isRegistered
 * check stops a repeated doInit from registering twice, which EventBus rejects.
 */
package app.init2

import android.app.Application
import app.callapi.MediaCallDiffApi
import event.BaseEvent
import com.lc.lf.api.init.BaseInitTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 事件总线初始化类
 */
class EventBusInitializer : BaseInitTask() {

    override fun canAsync(): Boolean {
        return false
    }

    override fun doInit(application: Application, period: Int): Boolean {
        super.doInit(application, period)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        MediaCallDiffApi.getInstance().handleEvent(event)
    }
}
