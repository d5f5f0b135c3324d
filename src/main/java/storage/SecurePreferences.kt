package storage

import android.content.Context

/**
 * The app's preferences kept apart from the others ("secure_prefs"): keys such as the one the P2P
 * keywords are encrypted with.
 */
class SecurePreferences private constructor(private val store: PreferenceStore) {

    fun getString(key: String, defValue: String): String = store.getString(key, defValue)

    companion object {
        @Volatile
        private var instance: SecurePreferences? = null

        fun getInstance(context: Context?): SecurePreferences =
            instance ?: synchronized(this) { instance ?: SecurePreferences(PreferenceStore.of("secure_prefs")).also { instance = it } }
    }
}
