/*
 * Stores home quick-header flags in PreferenceStore, with separate values for each user, family
 * and group. The keys share one prefix and differ only by suffix. For example, user "u1", family
 * "f2" and group 3 give the key "u1-f2-g3-HomeQuickHeader_ShowLights".
 */
package com.lc.lib.helper

import storage.PreferenceStore

object HomeQuickHeaderFlags {

    /**
     * An unset lights flag reads as false.
     */
    @JvmStatic
    fun isShowLights(userId: String, familyId: String, groupId: Long): Boolean {
        return PreferenceStore.getInstance().getBoolean(showLightsKey(userId, familyId, groupId), false)
    }

    @JvmStatic
    fun isShowPlayAll(userId: String, familyId: String, groupId: Long): Boolean {
        // An unset play-all flag reads as true, unlike the lights flag.
        return PreferenceStore.getInstance().getBoolean(showPlayAllKey(userId, familyId, groupId), true)
    }

    private fun buildKeyPrefix(userId: String, familyId: String, groupId: Long): String {
        return "$userId-$familyId-g$groupId-HomeQuickHeader"
    }

    @JvmStatic
    fun setShowLights(userId: String, familyId: String, groupId: Long, value: Boolean) {
        PreferenceStore.getInstance().putBoolean(showLightsKey(userId, familyId, groupId), value)
    }

    @JvmStatic
    fun setShowPlayAll(userId: String, familyId: String, groupId: Long, value: Boolean) {
        PreferenceStore.getInstance().putBoolean(showPlayAllKey(userId, familyId, groupId), value)
    }

    /**
     * Only builds the order key; reading or writing a value under it is left to callers.
     */
    fun orderKey(userId: String, familyId: String, groupId: Long): String {
        return "${buildKeyPrefix(userId, familyId, groupId)}_Order"
    }

    fun showLightsKey(userId: String, familyId: String, groupId: Long): String {
        return "${buildKeyPrefix(userId, familyId, groupId)}_ShowLights"
    }

    fun showPlayAllKey(userId: String, familyId: String, groupId: Long): String {
        return "${buildKeyPrefix(userId, familyId, groupId)}_ShowPlayAll"
    }
}
