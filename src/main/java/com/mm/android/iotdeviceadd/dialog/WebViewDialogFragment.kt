/*
 * The address travels in the fragment's arguments, so it survives recreation by the system; a null
 * address is stored as null and the WebView stays blank.
 */
package com.mm.android.iotdeviceadd.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment

/** 以弹框显示一个网页（如配网步骤的帮助页） */
class WebViewDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply { arguments?.getString(KEY_URL)?.let { loadUrl(it) } }

    companion object {
        private const val KEY_URL = "url"

        fun newInstance(url: String?) = WebViewDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }
}
