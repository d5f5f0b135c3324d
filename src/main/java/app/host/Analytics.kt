package app.host

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.mm.android.mine.entity.StartUpAdvertiseInfo
import storage.PreferenceStore

/**
 * The app's config services under one handle. ConfigManager.getInstance() holds the startup
 * advert config the splash screen shows its advert from, and opens the app's store page.
 */
class Analytics private constructor() {

    interface ConfigManagerApi {
        fun getInstance(): ConfigService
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
    }

    companion object {
        private const val KEY_ADVERTS = "STARTUP_ADVERTISE_LIST"
        private const val KEY_SHOW_TIME = "STARTUP_ADVERTISE_SHOWTIME"

        @JvmField
        val ConfigManager: ConfigManagerApi = object : ConfigManagerApi {
            private val service = ConfigService()
            override fun getInstance(): ConfigService = service
        }
    }
}
