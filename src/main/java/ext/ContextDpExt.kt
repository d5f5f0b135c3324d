/*
 * Lets any Context turn dp into an Int pixel size through DensityUtils.
 */
package ext

import android.content.Context
import ui.DensityUtils

fun Context.dp2px(dp: Float): Int = DensityUtils.dpToPx(this, dp)
