package app.host

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.http.FailureInterceptor
import app.mine.api.MineApiClient
import appconfig.ConfigManager
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.lc.btl.lf.http.HttpErrors
import com.lc.btl.lf.thread.BaseTask
import com.lc.lib.config.MediaModel
import com.lc.lib.entity.UserTagInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.mine.entity.StartUpAdvertiseInfo
import router.Router
import storage.PreferenceStore
import task.TaskRunner

/**
 * The app's config services under one handle. ConfigManager.getInstance() holds the startup
 * advert config the splash screen shows its advert from, and opens the app's store page.
 */
class Analytics private constructor() {

    interface ConfigManagerApi {
        fun getInstance(): ConfigService

        fun get(): ConfigService = getInstance()

        fun instance(): ConfigService = getInstance()
    }

    /**
     * The startup adverts the advert refresh saved (STARTUP_ADVERTISE_LIST). loadFromCache picks
     * the current one: the first not yet displayed, else the first of the list.
     */
    class ConfigService {
        private var current: StartUpAdvertiseInfo? = null

        fun loadFromCache() {
            val adverts: List<StartUpAdvertiseInfo?>? = PreferenceStore.getInstance()
                .getObject(KEY_ADVERTS, object : TypeToken<ArrayList<StartUpAdvertiseInfo>>() {}.type)
            current = adverts?.firstOrNull { it != null && !it.isDisplayed } ?: adverts?.firstOrNull()
        }

        fun hasAdvert(): Boolean = current != null

        /**
         * Inside its time range, in unix seconds, bounds excluded.
         */
        fun isAdValid(): Boolean {
            val advert = current ?: return false
            val now = System.currentTimeMillis() / 1000L
            return now > advert.startTime && now < advert.endTime
        }

        fun getAdId(): Long = current?.advertId ?: -1L

        /**
         * Drops the current advert from the saved list, so it is not shown again.
         */
        fun clearCurrentAd() {
            val advert = current ?: return
            val adverts: MutableList<StartUpAdvertiseInfo?>? = PreferenceStore.getInstance()
                .getObject(KEY_ADVERTS, object : TypeToken<ArrayList<StartUpAdvertiseInfo>>() {}.type)
            adverts?.removeAll { it?.advertId == advert.advertId }
            PreferenceStore.getInstance().putObject(KEY_ADVERTS, adverts)
            current = null
        }

        fun getEventTrackData(): String = current?.eventTrackData ?: ""

        /** The app action the advert opens (a dispatch url). */
        fun getAction(): String? = current?.skipUrl

        /** The web page the advert opens. */
        fun getLinkUrl(): String? = current?.advertUrl

        fun getTitle(): String? = current?.title

        /** Seconds the advert stays up. */
        fun getDuration(): Int = current?.countDown ?: 0

        fun setShowTime(time: Long) {
            PreferenceStore.getInstance().putLong(KEY_SHOW_TIME + UserSession.getInstance().userId, time)
        }

        fun showAdImage(advertView: ImageView, logoView: ImageView) {
            val advert = current ?: return
            Glide.with(advertView).load(advert.advertPicUrl).into(advertView)
            Glide.with(logoView).load(advert.logoPicUrl).into(logoView)
        }

        /**
         * The app's page in the phone's app store, where a newer version is installed from.
         */
        fun openAppStore() {
            val context = AppContextHolder.getContext()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }

        fun upgradeApp() = openAppStore()

        fun openAppMarket(): Unit = openAppStore()

        /** The main page's "mine" tab; null while the route table has no such page. */
        fun createMineFragment(): Fragment? =
            Router.getInstance().build(MINE_FRAGMENT_PATH).navigation() as Fragment?

        /** The media model the user chose (standard or advanced player pages). */
        val mediaModel: MediaModel
            get() = appconfig.ConfigManager.getInstance().mediaModel

        fun setMediaModel(model: MediaModel): Unit = appconfig.ConfigManager.getInstance().setMediaModel(model)

        /** Joins (or leaves) the user experience plan on the cloud. */
        fun setUserExperienceJoined(joined: Boolean, callback: FailureInterceptor<Boolean>): Unit =
            submit(callback) { HttpErrors.wrap(MineApiClient().setUserExperienceSwitch(joined, TIMEOUT)) }

        /** The user's tags of the given types (e.g. "realTime", the preferred picture quality). */
        fun queryUserTags(tags: List<String>, callback: FailureInterceptor<List<UserTagInfo>>): Unit =
            submit(callback) { HttpErrors.wrap(MineApiClient().getUserTags(tags, TIMEOUT) ?: emptyList()) }

        private fun <T> submit(callback: FailureInterceptor<T>, call: () -> HttpResponse<T>) {
            val task = object : BaseTask<T>() {
                override fun onBackground(): HttpResponse<T> = call()
            }
            task.setInterceptor(callback)
            TaskRunner.execute("ConfigService", task)
        }
    }

    /** The app closes itself (an upgrade that needs it to end): the event goes to the local log. */
    fun onAppExit() {
        Log.i("Analytics", "app exit")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance

        private const val KEY_ADVERTS = "STARTUP_ADVERTISE_LIST"
        private const val KEY_SHOW_TIME = "STARTUP_ADVERTISE_SHOWTIME"
        private const val MINE_FRAGMENT_PATH = "/Mine/fragment/MeTabFragmentNew"
        private const val TIMEOUT = 15000

        @JvmField
        val ConfigManager: ConfigManagerApi = object : ConfigManagerApi {
            private val service = ConfigService()
            override fun getInstance(): ConfigService = service
        }
    }
}
