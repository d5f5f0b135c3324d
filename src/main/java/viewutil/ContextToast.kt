package viewutil

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** A short toast of a string resource shown from the given context. */
object ContextToast {

    @JvmStatic
    fun showToast(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
