/*
 * Keeps a per-user, in-memory list of the latest message per channel and mirrors it to a
 * preference store as JSON keyed by "channelLatestMessageCache" plus the current user id.
 * getLatestMessages reloads from the store, addLatestMessages only grows memory, and saveLocalList
 * or replaceLatestMessages write memory back. A reload from a non-empty stored map replaces the
 * list, so unsaved additions are lost if getLatestMessages runs before a save.
 */
package app.message.provider

import app.host.UserSession
import appcontext.AppContextHolder
import com.alibaba.fastjson.TypeReference
import com.lc.message.bean.UniChannelLatestMessageInfo
import logging.PushLog as MessageLogger
import storage.JsonUtils
import storage.PreferenceStore

object LocalMessageCache {
    private val mKVStore: PreferenceStore =
        PreferenceStore.getInstance(AppContextHolder.getContext())
    /**
     * Shared by every caller, and getLatestMessages returns this same list object, so callers see
     * later clears and additions.
     */
    private var mLocalMessageInfoList: MutableList<UniChannelLatestMessageInfo> = ArrayList()
    /**
     * Store key the list was last loaded for; a different key means the user changed, and the list
     * is cleared.
     */
    private var mListCacheKey: String? = null

    // 按时间倒序比较
    private fun compareByTime(
        uniChannelLatestMessageInfo1: UniChannelLatestMessageInfo?,
        uniChannelLatestMessageInfo2: UniChannelLatestMessageInfo?
    ): Int {
        // Sorts newest first: comparing time2 to time1 puts a time of 200 before 100. Both items
        // and their times must be non-null, or !! throws.
        val time2: Long? = uniChannelLatestMessageInfo2?.getTime()
        val time1: Long? = uniChannelLatestMessageInfo1?.getTime()
        return time2!!.compareTo(time1!!)
    }

    private fun saveToCache(list: List<UniChannelLatestMessageInfo>?) {
        if (list != null) {
            // Keyed by uuid so each channel is stored once; a repeated uuid keeps its first
            // position but takes the later entry's value.
            val map: MutableMap<String, UniChannelLatestMessageInfo> = LinkedHashMap()
            list.forEach { uniChannelLatestMessageInfo ->
                map[uniChannelLatestMessageInfo.getUuid()] = uniChannelLatestMessageInfo
            }
            val cacheKey = "channelLatestMessageCache" + UserSession.getInstance().getUserId()
            val json = JsonUtils.toJson(map).also {
                MessageLogger.instance.log("Local saveChannelLatestMessageCache.......$it")
            }
            mKVStore.putString(cacheKey, json)
        }
    }


    fun addLatestMessages(list: List<UniChannelLatestMessageInfo>) {
        // The limit is checked before adding, on the current size only: 30 held plus 5 new gives
        // 35. Additions stay in memory until saveLocalList.
        if (mLocalMessageInfoList.size >= 32) {
            return
        }
        MessageLogger.instance.log("Local addLocalChannelLatestMessage")
        mLocalMessageInfoList.addAll(list)
    }

    fun getLatestMessages(isSort: Boolean): List<UniChannelLatestMessageInfo> {
        MessageLogger.instance.log(" Local getLocalChannelLatestMessage$isSort")
        val cacheKey = "channelLatestMessageCache" + UserSession.getInstance().getUserId()
        if (mListCacheKey != cacheKey) {
            mLocalMessageInfoList.clear()
        }
        mListCacheKey = cacheKey
        val json = mKVStore.getString(cacheKey)
        try {
            val contextType = object : TypeReference<HashMap<String, UniChannelLatestMessageInfo>>() {}.type
            val map = JsonUtils.fromJson(json, contextType) as? HashMap<String, UniChannelLatestMessageInfo>
            // An empty or unparsable stored map leaves the in-memory list of the same user as it was; parse
            // failures are printed, not thrown.
            if (!(map == null || map.isEmpty())) {
                mLocalMessageInfoList.clear()
                // The values of the decoded HashMap come in no fixed order, which the isSort step
                // below puts into time order.
                mLocalMessageInfoList.addAll(map.values)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        MessageLogger.instance.log(" Local mLocalMessageInfoList" + mLocalMessageInfoList.size)
        if (isSort) {
            mLocalMessageInfoList.sortWith(Comparator { obj1, obj2 ->
                compareByTime(
                    obj1,
                    obj2
                )
            })
        }
        return this.mLocalMessageInfoList
    }

    fun saveLocalList() {
        saveToCache(mLocalMessageInfoList)
    }

    fun replaceLatestMessages(list: List<UniChannelLatestMessageInfo>) {
        mLocalMessageInfoList.clear()
        // Keeps the first 32 items in their given order and persists them at once, unlike
        // addLatestMessages.
        if (list.size > 32) {
            mLocalMessageInfoList.addAll(list.subList(0, 32))
        } else {
            mLocalMessageInfoList.addAll(list)
        }
        saveLocalList()
    }

}
