/*
 * Stores and reads one integer per channel and user in the shared key-value store. The key joins
 * the cached channel's unique key with the current user id. When nothing has been saved, the
 * getter falls back to a default chosen by whether the device is a tablet.
 */
package com.mm.lc.baseplaymodule.utils

import appcontext.AppContextHolder
import ui.DensityUtils
import app.channel.cache.ChannelCache
import app.host.UserSession
import keyvalue.KeyValueStore

object CastQuaCache {

    @JvmStatic
    fun getCastQuaStatus(uuid: String):Int{
        val mediaChannel = ChannelCache.getChannel(uuid)
        val userId = UserSession.getInstance().getUserId()
        val uniKey:String? = mediaChannel?.uniqueKey
        // If the channel is not cached, uniKey is null and the template writes the text "null"
        // into the key, so all uncached channels of one user share one entry. With no saved value,
        // tablets read 4 and other devices read 3.
        return KeyValueStore.getInstance(AppContextHolder.getAppContext())
            .getInt("${uniKey}_cast_qua_status_${userId}", if (DensityUtils.isTablet(AppContextHolder.getAppContext())) 4 else 3)
    }

    @JvmStatic
    fun setCastQuaStatus(uuid: String, mQua: Int) {
        val mediaChannel = ChannelCache.getChannel(uuid)
        val uniKey = mediaChannel?.uniqueKey
        val userId = UserSession.getInstance().getUserId()
        // This must build exactly the same key template as getCastQuaStatus, or saved values are
        // never read back.
        KeyValueStore.getInstance(AppContextHolder.getAppContext())
            .putInt("${uniKey}_cast_qua_status_${userId}", mQua)
    }
}
