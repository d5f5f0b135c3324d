package prefs

import android.content.Context
import com.mm.lc.baseplaymodule.utils.BehaviorUtils

/**
 * The play pages' stored values, read from the store BehaviorUtils writes them to.
 */
class PrefsStore private constructor(private val context: Context) {

    fun getString(key: String, def: String): String = BehaviorUtils.getString(context, key, def)

    companion object {
        @JvmStatic
        fun of(context: Context): PrefsStore = PrefsStore(context)
    }
}
