/*
 * Both helpers show a LENGTH_SHORT Toast right away, one from a string resource id and one from
 * given text.
 */
package ktx

import android.content.Context
import android.widget.Toast

/**
 * 在给定页面上弹出短提示。
 */
object ToastExt {
    @JvmStatic
    fun toast(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun toastText(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
