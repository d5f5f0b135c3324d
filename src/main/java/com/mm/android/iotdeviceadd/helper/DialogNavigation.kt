/*
 * Activity extensions that open dialogs: the web view dialog goes through the fragment manager
 * with an empty tag, and the other two are built and shown directly.
 */
package com.mm.android.iotdeviceadd.helper

import androidx.fragment.app.FragmentActivity
import com.mm.android.iotdeviceadd.dialog.WebViewDialogFragment
import dialogs.InfoDialog
import dialogs.TipDialog

fun FragmentActivity.showTipDialog() {
    TipDialog(this).show()
}

fun FragmentActivity.showWebViewDialog(url: String?) {
    WebViewDialogFragment.newInstance(url).show(
        supportFragmentManager,
        ""
    )
}

fun FragmentActivity.showInfoDialog() {
    InfoDialog(this).show()
}
