package app.sweeper.api

import android.content.Context

/**
 * Opens a sweeper's screens (appointments, maps, cleaning records, main page) for its product and
 * device ids.
 */
interface SweeperNavigator {
    fun init(context: Context?)

    fun openAppointList(context: Context?, pid: String?, did: String?)

    fun openMapManager(context: Context?, pid: String?, did: String?)

    fun openCleanRecord(context: Context?, pid: String?, did: String?)

    fun openMainPage(context: Context?, pid: String?, did: String?, messageContent: String?)
}
