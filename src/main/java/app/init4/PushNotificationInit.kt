package app.init4

import android.app.Application
import app.init4.AppBaseInit
import com.mm.android.ims.MainActivity
import com.mm.android.playmodule.MediaPlayActivity
// import com.mm.lc.media.preview.LCMediaFishEyePreviewActivity (the page is left out of the build: named by its class name below)
// import com.mm.lc.media.preview.LCMediaPreviewActivity (the page is left out of the build: named by its class name below)
// import com.mm.lc.media.professional.LCMediaProfessionalActivity (the page is left out of the build: named by its class name below)
import app.device.router.RouterKeys
import push.PageFilterHolder
import pushpage.PageFilter

class PushNotificationInit : AppBaseInit() {
    /**
     * Only pages whose class name exactly equals one of these are accepted. Subclasses and other
     * pages are rejected.
     */
    private val pushPageNames = listOf(
        MediaPlayActivity::class.java.name,
        "com.mm.lc.media.preview.LCMediaPreviewActivity",
        "com.mm.lc.media.professional.LCMediaProfessionalActivity",
        "com.mm.lc.media.preview.LCMediaFishEyePreviewActivity",
        MainActivity::class.java.name
    )

    override fun doInit(application: Application, period: Int): Boolean {
        PageFilterHolder.setPageFilter(object : PageFilter {
            override fun accept(page: String): Boolean {
                // Every queried page is logged, whether it is accepted or not.
                RouterKeys.log("push_notification currentPage: $page")
                return pushPageNames.contains(page)
            }
        })
        return super.doInit(application, period)
    }
}
