/*
 * Shows a multiple-choice dialog asking whether playback may use cellular data, with only one
 * dialog kept under a fixed tag. The given activity's fragment manager is searched first under
 * that tag. Only when nothing is there is a new dialog built with three items and the caller's
 * show, item-click and dismiss listeners. Whichever dialog results is then shown under that same
 * tag.
 */
package app.media2

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseDialogFragment
import com.mm.android.business.ui.dialog.DHMultiChoiceDialog
import com.mm.android.playmodule.R

object CellularDataDialogHelper {

    @JvmStatic
    fun showCellularDataDialog(
        context: FragmentActivity?,
        dismissListener: DialogInterface.OnDismissListener?,
        onItemClickListener: DHMultiChoiceDialog.OnItemClickListener?,
        showListener: DHMultiChoiceDialog.OnShowListener?
    ) {
        // A null activity makes the call do nothing.
        if (context != null) {
            val tag: String = "MOBILE_ALERT_DIALOG"
            // A fragment under this tag that is not a DHMultiChoiceDialog makes this cast throw.
            var dHMultiChoiceDialog : BaseDialogFragment? = context.supportFragmentManager.findFragmentByTag(tag) as DHMultiChoiceDialog?
            if (dHMultiChoiceDialog == null) {
                val arrayList: ArrayList<String?> = ArrayList<String?>()
                arrayList.add(context.getString(R.string.mobile_common_always))
                arrayList.add(context.getString(R.string.mobile_common_once))
                arrayList.add(context.getString(R.string.common_cancel))

                val builder: DHMultiChoiceDialog.Builder? = DHMultiChoiceDialog.Builder(context)

                dHMultiChoiceDialog = builder
                    ?.setTitle(R.string.mobile_common_play_on_cellular_data)
                    ?.setMessage(R.string.mobile_common_allow_play_on_cellular_data)
                    ?.setItems(arrayList)
                    ?.setOnShowListener(showListener)
                    ?.setOnItemClickListener(onItemClickListener)
                    ?.setOnDismissListener(dismissListener)
                    ?.build()
            }
            dHMultiChoiceDialog?.show(context.supportFragmentManager, tag)
        }
    }
}
