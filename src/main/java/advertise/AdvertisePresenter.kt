/*
 * Rotates through two ad lists from AdvertiseRepository, home and empty-state, so every ad is
 * shown once before any repeats. The ids already shown are kept per list as a JSON set in
 * PreferenceStore, each under its own key. refreshAds reloads both lists and both sets, so it
 * should run before the other methods. markHomeAdShown then sets the index that the home getters
 * read, and markEmptyAdShown does the same for the empty list.
 */
package advertise

import android.text.TextUtils
import com.google.gson.Gson
import com.lc.base.BasePresenter2
import com.mm.android.adv.entity.AdvertiseInfo
import mvp.AdvertiseLogger
import mvp.AdvertiseRepository
import storage.PreferenceStore

class AdvertisePresenter<T : AdvertiseViewBase>(view: T) : BasePresenter2<T>(view), AdvertiseView {
    private var adIndex = 0
    private var emptyAdIndex = 0
    private var adClosed = false
    private val adList: ArrayList<AdvertiseInfo> = ArrayList()
    private val emptyAdList: ArrayList<AdvertiseInfo> = ArrayList()
    private val homeShownKey: String = "home_list_showed_ad_set_key"
    private val emptyShownKey: String = "home_empty_showed_ad_set_key"
    private var shownHomeIds = hashSetOf<String>()
    private var shownEmptyIds = hashSetOf<String>()

    /**
     * Returns the first index whose id is not in set, scanning in list order. Example: ids 7, 8
     * and 9 with {7} shown gives 1. When every id is in set, the set is cleared and saved, so the
     * cycle restarts at 0. An empty list gives 0 and leaves the set untouched.
     */
    private fun pickUnshownIndex(
        key: String,
        set: MutableSet<String>,
        list: ArrayList<AdvertiseInfo>
    ): Int {
        if (list.isEmpty()) return 0

        var index = -1
        for (i in list.indices) {
            if (!set.contains(list[i].id.toString())) {
                index = i
                break
            }
        }

        if (index == -1) {
            // 全部展示完，重置为从头开始
            index = 0
            set.clear()
            saveShownIds(key, set)
        }

        AdvertiseLogger.log("AdvertisementGet index:$index")
        return index
    }

    private fun loadShownIds(key: String): HashSet<String> {
        val str = PreferenceStore.getInstance().getString(key)
        if (TextUtils.isEmpty(str))
            return hashSetOf()
        // Any parse failure falls into the catch and yields an empty set, so a corrupt stored
        // value restarts the rotation.
        try {
            val set = Gson().fromJson(str, HashSet::class.java)
            AdvertiseLogger.log("AdvertisementGet set:$set")
            if (set == null) {
                return hashSetOf()
            }
            return set as HashSet<String>
        } catch (e: Exception) {
            e.printStackTrace()
            return hashSetOf()
        }
    }

    private fun saveShownIds(key: String, set: MutableSet<String>) {
        val str = Gson().toJson(set)
        AdvertiseLogger.log("AdvertisementGet str:$str")
        PreferenceStore.getInstance().putString(key, str)
    }

    override fun refreshAds() {
        adList.clear()
        emptyAdList.clear()
        val list = AdvertiseRepository.getInstance(view?.context).advertiseList
        if (list != null && list.size > 0) {
            adList.addAll(list)
        }

        val emptyList = AdvertiseRepository.getInstance(view?.context).emptyAdvertiseList
        if (emptyList != null && emptyList.size > 0) {
            emptyAdList.addAll(emptyList)
        }
        AdvertiseLogger.log("AdvertisementGet mAdvertiseList.size:${adList.size}, mEmptyAdvertiseList.size:${emptyAdList.size}")
        // Only the empty-ad index is clamped here. adIndex is left as it is, and the home getters
        // guard it with their own bounds checks.
        if (emptyAdIndex >= emptyAdList.size) {
            emptyAdIndex = 0
        }

        shownHomeIds = loadShownIds(homeShownKey)
        shownEmptyIds = loadShownIds(emptyShownKey)
    }

    /**
     * Only an unchecked close sets adClosed; closeType is not read.
     */
    override fun onCloseClicked(isChecked: Boolean, closeType: String) {
        if (!isChecked) {
            adClosed = true
        }
    }

    override fun hasEmptyAd(): Boolean {
        return (emptyAdList.size > 0)
    }

    /**
     * Returns -1 when adIndex is past the list, for example when there are no home ads.
     */
    override fun getAdId(): Long {
        if (adIndex < adList.size) {
            return adList[adIndex].id
        }
        return -1
    }

    override fun getEventTrackData2(): String {
        if (adIndex < adList.size) {
            return adList[adIndex].eventTrackData ?: ""
        }
        return ""
    }

    override fun markHomeAdShown() {
        if (adList.isEmpty()) {
            return
        }

        adIndex = pickUnshownIndex(homeShownKey, shownHomeIds, adList)
        // The picked id is recorded and persisted at once, so the next pick moves on to the
        // following unshown ad.
        shownHomeIds.add(adList[adIndex].id.toString())
        saveShownIds(homeShownKey, shownHomeIds)
    }

    override fun markEmptyAdShown() {
        if (emptyAdList.isEmpty()) {
            return
        }

        emptyAdIndex = pickUnshownIndex(emptyShownKey, shownEmptyIds, emptyAdList)
        shownEmptyIds.add(emptyAdList[emptyAdIndex].id.toString())
        saveShownIds(emptyShownKey, shownEmptyIds)
    }

    override fun getPicUrl2(): String {
        if (adIndex < adList.size) {
            return adList[adIndex].picUrl
        }
        return ""
    }

    override fun getAdUrl(): String {
        if (adIndex < adList.size) {
            return adList[adIndex].url
        }
        return ""
    }

    override fun hasAd(): Boolean {
        return (adList.size > 0)
    }

    /**
     * Records and returns the ad at the current emptyAdIndex without picking a new one. It needs a
     * non-empty list (see hasEmptyAd), or the lookup throws.
     */
    override fun takeEmptyAd(): AdvertiseInfo {
        shownEmptyIds.add(emptyAdList[emptyAdIndex].id.toString())
        saveShownIds(emptyShownKey, shownEmptyIds)
        return emptyAdList.get(emptyAdIndex)
    }

    /**
     * Advances to the next unshown empty ad before returning it. With an empty list, the lookup
     * still throws.
     */
    override fun getValidEmptyAd(): AdvertiseInfo {
        markEmptyAdShown()
        return emptyAdList[emptyAdIndex]
    }
}
