/*
 * Holds an item view and a dialog built from a shade layout, each driven through a DelayedAction
 * kept by tag. showDialog builds a fresh dialog and restarts the dialog entry, whose onShow is the
 * only place show() is called. dismissDialog cancels that entry and drops the dialog. The dialog
 * field is shared by these methods and both callbacks.
 */
package snapshot

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mm.lc.baseplaymodule.R
import com.mm.lc.baseplaymodule.helper.DelayedAction
import ui.ViewUtils

class SnapRecordViewHolder(
    private val inflater: LayoutInflater,
    container: ViewGroup?
) {
    private var dialog: Dialog? = null

    /**
     * Inflated against the container for its layout params but not attached; callers add it
     * through getItemView.
     */
    private val itemView: View =
        inflater.inflate(R.layout.snap_record_viewholder, container, false)

    /**
     * Both entries are filled in init and never removed, so the lookups below find them.
     */
    private val tagHandlers = HashMap<String, DelayedAction>()

    companion object {
        private const val DELAYED_TIME_TAG_SCANNING = "ShowThumbImage_TAG"
        private const val DELAYED_TIME_TAG_FOREGROUND_DIALOG = "ForegroundDialog_TAG"
    }

    private val thumbImage: ImageView = itemView.findViewById(R.id.iv_thumb)

    private val thumbLayout: ViewGroup = itemView.findViewById(R.id.layout_thumb)

    private val recordTag: ImageView = itemView.findViewById(R.id.record_tag)

    init {
        // Makes the thumbnail clickable without any further action
        thumbImage.setOnClickListener {
        }
        tagHandlers[DELAYED_TIME_TAG_SCANNING] = DelayedAction(3000, object :
            DelayedAction.DelayedCallback {
            override fun onHide() {
                ViewUtils.hide(itemView)
            }

            override fun onShow() {
                ViewUtils.show(itemView)
            }
        })
        tagHandlers[DELAYED_TIME_TAG_FOREGROUND_DIALOG] =
            DelayedAction(
                500, object :
                    DelayedAction.DelayedCallback {
                    override fun onHide() {
                        try {
                            // Only a showing dialog is dismissed, but the reference is cleared
                            // either way, so a later onShow finds null and does nothing.
                            if (dialog != null && dialog!!.isShowing) {
                                dialog?.dismiss()
                            }
                            dialog = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onShow() {
                        try {
                            // Shows the dialog built by showDialog, unless it was cleared or is
                            // already showing.
                            if (dialog != null && !dialog!!.isShowing) {
                                dialog?.show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            )
    }

    fun getItemView(): View {
        return itemView
    }

    fun setCorridorMode(isCorridorMode: Boolean) {
    }

    fun dismissDialog() {
        // Unlike onHide, this dismisses any non-null dialog, showing or not.
        tagHandlers[DELAYED_TIME_TAG_FOREGROUND_DIALOG]?.cancel()
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * 显示弹出窗
     */
    fun showDialog(mIsFullScreen: Boolean) {
        // A dialog that exists but is not showing is simply replaced.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        dialog = if (mIsFullScreen) {
            Dialog(itemView.context, R.style.mobile_common_Dialog_Fullscreen)
        } else {
            Dialog(itemView.context, R.style.mobile_common_Dialog_No_Title)
        }
        val shadeView =
            (itemView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater).inflate(com.example.kotlinlib.R.layout.play_module_dialog_layout, null, false)
        dialog?.setContentView(shadeView)
        dialog?.window?.setWindowAnimations(R.style.mobile_common_shade_alpha)
        // The dialog is not shown here. Cancel then start hands that step to the entry's onShow.
        tagHandlers[DELAYED_TIME_TAG_FOREGROUND_DIALOG]?.cancel()
        tagHandlers[DELAYED_TIME_TAG_FOREGROUND_DIALOG]?.start()
    }
}
