/*
 * Static helpers: one returns the system-wide display metrics from Resources.getSystem() for any
 * id, and the other returns a StringBuilder of capacity 16 seeded with the key.
 */
package app.display

import android.content.res.Resources
import android.util.DisplayMetrics

open class DisplayUtil {


    companion object {
        @JvmStatic
        fun getDisplayMetrics(id: String): DisplayMetrics? {
            return Resources.getSystem().displayMetrics
        }

        @JvmStatic
        fun newStringBuilder(key: String): StringBuilder {
            val sb = StringBuilder(16)
            sb.append(key)
            return sb
        }

    }


}
