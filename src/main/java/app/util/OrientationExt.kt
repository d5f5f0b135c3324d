package app.util

import android.content.Context
import android.content.res.Configuration

/** Whether the phone's current configuration is portrait. */
fun Context.isSystemPortrait(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
