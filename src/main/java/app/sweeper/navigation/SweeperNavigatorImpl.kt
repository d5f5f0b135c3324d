/*
 * Opens sweeper screens by product. Each open method resolves the product id to a sweeper type.
 * SWEEPER_APOLLO, SWEEPER_PISCES and SWEEPER_NORMANDY go to ModuleRobot activities, and every
 * other type goes to ModuleSweeper activities. Each navigation passes product_id and device_id,
 * and the main page also passes MESSAGE_CONTENT. Two helpers read and save alarm messages through
 * the alarm message repository.
 */
package app.sweeper.navigation

import android.content.Context
import alarm.AlarmMessageDaoProvider as AlarmMessageRepository
import router.Router
import app.device.dao.BaseDaoProvider
import app.sweeper.api.SweeperNavigator
import common.SweeperTypeResolver
import com.mm.android.sweeper.base.constant.SweeperType
import com.mm.android.unifiedapimodule.entity.message.DHIotAlarmMessage

class SweeperNavigatorImpl : SweeperNavigator {
    /**
     * Nothing needs to be set up, so this is empty.
     */
    override fun init(context: Context?) {
    }

    /**
     * open appointment list
     */
    override fun openAppointList(context: Context?, pid: String?, did: String?) {
        // All three robot types share one appointment list. Any other type, including an
        // unresolved one, falls to the else branch.
        when (SweeperTypeResolver.getSweeperType(pid)) {
            SweeperType.SWEEPER_APOLLO,
            SweeperType.SWEEPER_PISCES,
            SweeperType.SWEEPER_NORMANDY -> {
                Router.getInstance().build("/ModuleRobot/activity/LdAppointListActivity")
                    .withString("product_id", pid)
                    .withString("device_id", did).navigate(context)
            }
            else -> {
                Router.getInstance().build("/ModuleSweeper/activity/LcAppointListActivity")
                    .withString("product_id", pid)
                    .withString("device_id", did).navigate(context)
            }
        }

    }

    /**
     * open map
     */
    override fun openMapManager(context: Context?, pid: String?, did: String?) {
        // The map manager splits the types more finely than the other screens do. Normandy always
        // opens the robot map, while Apollo and Pisces open it only for the two listed product
        // ids.
        when (SweeperTypeResolver.getSweeperType(pid)) {
            SweeperType.SWEEPER_NORMANDY -> {
                Router.getInstance().build("/ModuleRobot/activity/LdMapManagerActivity")
                    .withString("product_id", pid)
                    .withString("device_id", did).navigate(context)
            }
            SweeperType.SWEEPER_APOLLO,
            SweeperType.SWEEPER_PISCES -> {
                // For any other Apollo or Pisces product id, nothing is opened.
                if (pid == "2FmrRLyd" || pid == "HWtbmQvU")
                    Router.getInstance().build("/ModuleRobot/activity/LdMapManagerActivity")
                        .withString("product_id", pid)
                        .withString("device_id", did).navigate(context)
            }
            else -> {
                Router.getInstance().build("/ModuleSweeper/activity/LcMapManagerActivity")
                    .withString("product_id", pid)
                    .withString("device_id", did).navigate(context)
            }
        }
    }

    override fun openCleanRecord(context: Context?, pid: String?, did: String?) {
        // The clean-record screen groups the types exactly as the appointment list does.
        when (SweeperTypeResolver.getSweeperType(pid)) {
            SweeperType.SWEEPER_APOLLO,
            SweeperType.SWEEPER_PISCES,
            SweeperType.SWEEPER_NORMANDY -> {
                Router.getInstance().build("/ModuleRobot/activity/LdCleanRecordActivity")
                    .withString("product_id", pid)
                    .withString("device_id", did).navigate(context)
            }
            else -> {
                Router.getInstance().build("/ModuleSweeper/activity/LcCleanRecordActivity")
                    .withString("product_id", pid)
                    .withString("device_id", did).navigate(context)
            }
        }
    }

    override fun openMainPage(context: Context?, pid: String?, did: String?, messageContent: String?) {
        // Normandy and Apollo or Pisces open different ModuleRobot main pages. Other types open a
        // ModuleSweeper activity that has the same class name as Normandy's but lives in another
        // module.
        when (SweeperTypeResolver.getSweeperType(pid)) {
            SweeperType.SWEEPER_NORMANDY -> {
                Router.getInstance().build("/ModuleRobot/activity/LdSweeperMainPageActivity")
                    .withString("product_id", pid).withString("device_id", did)
                    .withString("MESSAGE_CONTENT", messageContent).navigate(context)
            }
            SweeperType.SWEEPER_APOLLO,
            SweeperType.SWEEPER_PISCES -> {
                Router.getInstance().build("/ModuleRobot/activity/LdRobotMainPageActivity")
                    .withString("product_id", pid).withString("device_id", did)
                    .withString("MESSAGE_CONTENT", messageContent).navigate(context)
            }
            else -> {
                Router.getInstance().build("/ModuleSweeper/activity/LdSweeperMainPageActivity")
                    .withString("product_id", pid).withString("device_id", did)
                    .withString("MESSAGE_CONTENT", messageContent).navigate(context)
            }
        }
    }

    fun queryAlarmMessages(context: Context?, productId: String?, deviceId: String?): MutableList<DHIotAlarmMessage> {
        var baseDaoProvider = AlarmMessageRepository(context)
        // The query result is forced non-null, so a null from queryMessages throws
        // NullPointerException here.
        return baseDaoProvider.queryMessages(productId, deviceId)!!
    }

    fun saveAlarmMessage(context: Context?, alarmId: String?, productId: String?, deviceId: String?) {
        var baseDaoProvider: BaseDaoProvider<DHIotAlarmMessage> = AlarmMessageRepository(context)

        // The message is saved with empty text and read set to 1, so only the alarm id, product id
        // and device id tell stored entries apart.
        var message = DHIotAlarmMessage()
        message.deviceId = deviceId
        message.productId = productId
        message.alarmId = alarmId
        message.message = ""
        message.read = 1
        baseDaoProvider.save(message)
    }
}
