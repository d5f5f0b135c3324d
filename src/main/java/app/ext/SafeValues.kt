package app.ext

import android.app.Activity
import androidx.annotation.StringRes
import loading.LoadingDialogHelper

/** 空值取 0 */
fun Int?.safeInt(): Int = this ?: 0

/** 空值取空串 */
fun String?.safeString(): String = this ?: ""

/**
 * The app's one loading dialog (LoadingDialogHelper) shown with a message.
 */
object LoadingDialogUtils {
    @JvmStatic
    fun show(activity: Activity, @StringRes message: Int) {
        LoadingDialogHelper.show(activity) { setMessage(activity.getString(message)) }
    }
}
