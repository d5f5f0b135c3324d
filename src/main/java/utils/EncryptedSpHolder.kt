/*
 * One lazily made instance, bound to the application context, writes named key strings into a
 * private preferences file.
 */
package utils

import android.content.Context
import android.content.SharedPreferences

/** The app's private preferences that hold the keys its encrypted preferences are read with. */
class EncryptedSpHolder private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("encrypted_sp_keys", Context.MODE_PRIVATE)

    fun put(name: String, key: String) {
        // apply saves in the background and returns at once.
        prefs.edit().putString(name, key).apply()
    }

    companion object {
        @Volatile
        private var instance: EncryptedSpHolder? = null

        /**
         * The second null check under the lock keeps two threads from each making an instance.
         */
        @JvmStatic
        fun getInstance(context: Context): EncryptedSpHolder =
            instance ?: synchronized(this) { instance ?: EncryptedSpHolder(context.applicationContext).also { instance = it } }
    }
}
