package common

import android.app.Dialog
import android.content.Context

/**
 * The plain dialog a dialog fragment shows its content in, in the theme the fragment gives it.
 */
open class CommonDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
