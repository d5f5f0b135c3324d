package com.mm.lc.media.recordbase.ui.roll

import androidx.fragment.app.FragmentActivity
import com.lc.btl.image.impl.util.ImageConfig

/** What a button of the select dialog does. */
sealed class SelectViewAction {
    class Confirm(val text: String, val action: (SelectViewDialog, List<Int>) -> Unit) : SelectViewAction()
}

/** The select dialog's settings as the download helper writes them; shown by [showDialog]. */
class SelectViewSetup internal constructor(activity: FragmentActivity) {
    internal val builder = SelectViewDialog.builder(activity)

    /** The thumbnails' settings (their key, say), for [setImageOptions]. */
    val imageConfig = ImageConfig(activity)

    /** true: one item at a time. */
    fun setMultiSelect(radio: Boolean) {
        builder.withRadio(radio)
    }

    fun setItems(items: List<SelectViewDialog.Companion.Item>) {
        builder.withDataList(items)
    }

    fun setImageOptions(config: ImageConfig?) {
        builder.withConfig(config)
    }

    fun setTotal(total: Int) {
        builder.withMultiView(total)
    }

    fun setConfirmButton(confirm: SelectViewAction.Confirm) {
        builder.withConfirm(confirm.text, confirm.action)
    }
}

fun showDialog(activity: FragmentActivity, block: SelectViewSetup.() -> Unit): SelectViewDialog =
    SelectViewSetup(activity).apply(block).builder.show()
