/*
 * Both onCreate and onNewIntent route to handleIntent, so every delivered intent reruns
 * initialization, is passed to WidgetClickHandler and schedules a finish three seconds later.
 */
package com.mm.android.ims.widget

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import appcontext.AppContextHolder
import appwidget.WidgetClickHandler
import com.lc.base.ui.LCActivity
import com.lc.lf.api.init.InitManager
import com.lc.lib.rn.react.unpack.UnpackManager
import com.mm.android.ims.R
import app.device.router.RouterKeys

/**
 * Runs initialization, hands the widget click intent on and finishes itself shortly after.
 */
class WidgetDispatcherActivity : LCActivity() {

    /**
     * Created with the activity on the main thread, so the delayed finish runs on the main looper.
     */
    private val handler = Handler()

    override fun getRootLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        RouterKeys.APP_WIDGET.log("onCreate")
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        RouterKeys.APP_WIDGET.log("onNewIntent")
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        try {
            UnpackManager.init()
            RouterKeys.APP_WIDGET.log("dispatherAcitivty init success")
        } catch (e: Exception) {
            // Fall back to the other initializer when the first one fails
            InitManager.getInstance().init(AppContextHolder.getApplication(), 2)
            RouterKeys.APP_WIDGET.log("dispatherAcitivty init fail")
        } finally {
            // Runs whether UnpackManager.init succeeded or the fallback ran; if the fallback also
            // throws, this still runs before the exception propagates.
            intent?.let {
                WidgetClickHandler.handleWidgetIntent(this, it)
            }
            // Each call posts its own finish and none is removed, so the activity closes three
            // seconds after the first intent even if another arrives later.
            handler.postDelayed({
                RouterKeys.APP_WIDGET.log("dispatherAcitivty finish")
                finish()
            }, 3000)
        }
    }
}
