package sweeper

import android.content.Context
import app.sweeper.api.SweeperNavigator as RobotApi
import router.Router

/**
 * Opens a sweeper's main page through the sweeper module's provider (path "/Robot/RobotProvider").
 * Nothing opens when the sweeper module is not in the app.
 */
class SweeperRouter private constructor() {

    fun openSweeper(context: Context?, productId: String?, deviceId: String?, messageContent: String?) {
        provider()?.openMainPage(context, productId, deviceId, messageContent)
    }

    internal fun provider(): RobotApi? =
        Router.getInstance().build("/Robot/RobotProvider").navigation() as? RobotApi

    companion object {
        private val INSTANCE = SweeperRouter()

        @JvmStatic
        fun getInstance(): SweeperRouter = INSTANCE

        @JvmStatic
        fun instance(): SweeperRouter = INSTANCE

        @JvmStatic
        fun getProvider(): SweeperRouter = INSTANCE
    }
}

/**
 * The home pages also name the sweeper router SweeperHelper and SweeperNavigator.
 */
typealias SweeperHelper = SweeperRouter

typealias SweeperNavigator = SweeperRouter
