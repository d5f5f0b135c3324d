/*
 * Gathers small media helpers: a cellular-data prompt, a byte-count formatter and a launcher that
 * hands a bundle to the action dispatcher. The prompt reuses a dialog already registered under its
 * tag or builds one, then shows it. Its tag differs from the one CellularDataDialogHelper uses, so
 * neither sees the other's dialog. The formatter divides by 1024 per unit and rounds through
 * formatFloat.
 */
package app.media2

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseDialogFragment
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.business.ui.dialog.DHMultiChoiceDialog
import com.mm.android.playmodule.R
import mergers.MergerMarker
import java.math.BigDecimal
import java.math.RoundingMode

object MediaActionHelper {
    /** The object itself, under the name the Java pages read it by. */
    @JvmField
    val instance: MediaActionHelper = this

    private fun formatFloat(v: Float, scale: Int): Float {
        // Going through the Float's decimal text keeps binary error out of the rounding: 1.005f
        // becomes 1.01 with HALF_UP, where the float's exact value would round down to 1.0.
        return BigDecimal(v.toString()).setScale(scale, RoundingMode.HALF_UP).toFloat()
    }

    @JvmStatic
    fun showCellularDataAlert(
        context: FragmentActivity?, dismissListener: DialogInterface.OnDismissListener?,
        onItemClickListener: DHMultiChoiceDialog.OnItemClickListener?, showListener: DHMultiChoiceDialog.OnShowListener?
    ) {
        if (context == null) {
            return
        }

        val tag = "MobileAlertDialog"
        var dHMultiChoiceDialog: BaseDialogFragment? = context.supportFragmentManager.findFragmentByTag(tag) as DHMultiChoiceDialog?
        if (dHMultiChoiceDialog == null) {
            val arrayList = ArrayList<String>()
            arrayList.add(context.getString(R.string.mobile_common_always))
            arrayList.add(context.getString(R.string.mobile_common_once))
            arrayList.add(context.getString(R.string.common_cancel))
            dHMultiChoiceDialog = DHMultiChoiceDialog.Builder(context)
                .setTitle(R.string.mobile_common_play_on_cellular_data)
                .setMessage(R.string.mobile_common_allow_play_on_cellular_data)
                .setItems(arrayList)
                .setOnShowListener(showListener)
                .setOnItemClickListener(onItemClickListener)
                .setOnDismissListener(dismissListener)
                .build()
        }
        dHMultiChoiceDialog?.show(context.supportFragmentManager, tag)
    }

    /**
     * 格式化文件大小
     */
    fun formatFileSize(size: Long): String {
        var size: Float = size.toFloat()
        var format: Float
        // Each step stores the current value in format before comparing. The result is a Float, so
        // trailing zeros are dropped: 512 gives "512.0B" and 1536 gives "1.5KB".
        return if (size.also { format = it } < 1024) {
            formatFloat(format, 2).toString() + "B"
        } else {
            size /= 1024
            if (size.also { format = it } < 1024) {
                formatFloat(format, 2).toString() + "KB"
            } else {
                size /= 1024
                if (size.also { format = it } < 1024) {
                    formatFloat(format, 2).toString() + "MB"
                } else {
                    // Anything of 1024 MB or more stays in GB however large, and negative sizes
                    // fall through to bytes.
                    val gsize: Float = size / 1024
                    formatFloat(gsize, 2).toString() + "GB"
                }
            }
        }
    }

    /**
     * The bundle reaches ActionHelper.doAction inside a fresh MergerMarker.
     */
    fun openUrlAction(activity: Activity, url: String, bundle: Bundle) {
        val mergerMarker: MergerMarker = MergerMarker()
        mergerMarker.setBundle(bundle)
        ActionHelper.doAction(activity, url, mergerMarker)
    }
}
