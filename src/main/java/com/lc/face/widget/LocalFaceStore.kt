/*
 * Stores file paths in app-private SharedPreferences, under keys that buildKey joins from a face
 * record's fields. savePath writes a trimmed path, loadPath reads it back, and parseFaceId
 * recovers the face id from a key.
 */
package com.lc.face.widget

import android.content.Context

object LocalFaceStore {

    private const val STORE_NAME = "device_face_local_table"

    fun buildKey(
        pid: String?,
        cid: String?,
        did: String?,
        faceId: String?,
        createTime: String?,
        updateTime: String?
    ): String {
        // A null argument appears as "null" in the key. buildKey("p","c","d","f","t1","t2") gives
        // "device_face_local_p_c_d_f_t1_t2".
        return "device_face_local_${pid}_${cid}_${did}_${faceId}_${createTime}_${updateTime}"
    }

    // The seventh "_"-separated part of a key built by buildKey is the face id
    fun parseFaceId(key: String): String {
        val parts = key.split("_")
        // In the key above, the split yields device, face, local, p, c, d, f, so index 6 is "f".
        // This holds only if pid, cid and did contain no "_".
        return if (parts.size > 6) parts[6] else ""
    }

    fun loadPath(context: Context, key: String): String? {
        val prefs = context.applicationContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        // A stored value that is blank after trimming returns null, the same as a missing key.
        return prefs.getString(key, null)?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun savePath(context: Context, key: String, path: String?) {
        // A null or blank path is ignored and leaves any existing entry for the key in place.
        // apply() writes to disk asynchronously.
        if (path.isNullOrBlank()) return
        context.applicationContext
            .getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(key, path.trim())
            .apply()
    }
}
