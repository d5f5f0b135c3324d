package message

import android.app.Application
import app.init4.AppBaseInit
import router.Router

/**
 * Message center module start-up: creates (and so initialises) the module's routed providers, the
 * message parser and the message center navigator, once the application is created. A provider
 * whose page is not in the build is not found and stays uncreated.
 */
class ImsMessageCenterInit : AppBaseInit() {
    override fun doInit(application: Application): Boolean {
        Router.getInstance().build("/messageCenterApi/provider/MessageParserProvider").navigation()
        Router.getInstance().build("/messageCenterApi/provider/MessageCenterProvider").navigation()
        return true
    }
}
