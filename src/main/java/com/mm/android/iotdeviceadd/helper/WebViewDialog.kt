/*
 * Shows the page in a dialog whose only content is a new WebView; when isNotEmptyText rejects url,
 * no dialog is built, which guards the url!! below.
 */
package com.mm.android.iotdeviceadd.helper

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView

/** 帮助页（如何复位设备）在弹窗里打开；没有地址时不弹 */
fun showWebViewDialog(activity: Activity, url: String?) {
    if (!isNotEmptyText(url)) return
    Dialog(activity).apply {
        setContentView(WebView(activity).apply { loadUrl(url!!) })
    }.show()
}
