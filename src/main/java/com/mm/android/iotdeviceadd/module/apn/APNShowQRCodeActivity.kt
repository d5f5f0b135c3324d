/*
 * Shows a QR code built from the APN JSON passed in the intent, with the window at full
 * brightness. onCreate reads the "APN_JSON" extra. initView registers a one-shot layout listener
 * that draws the QR once the image view has been measured, and wires the help text to a bottom
 * dialog.
 */
package com.mm.android.iotdeviceadd.module.apn

import logging.Logger
import util.PlayNetworkCallback

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.mm.android.iotdeviceadd.R
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import com.mm.android.iotdeviceadd.databinding.ActivityApnShowQrCodeBinding

import bottomdialog.BottomDialogHelper as BottomDialogUtils

class APNShowQRCodeActivity : BaseViewModelActivity<ActivityApnShowQrCodeBinding>() {

    /**
     * Stays empty until onCreate reads the extra, and stays empty if the extra is absent.
     */
    private var apnJson = ""

    override fun createBinding(): ActivityApnShowQrCodeBinding = ActivityApnShowQrCodeBinding.inflate(layoutInflater)

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Declared as a nullable var first, so the anonymous listener can refer to itself when
        // unregistering.
        var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                Logger.log("354099","binding.ivQrCode.width = ${binding.ivQrCode.width},binding.ivQrCode.height = ${binding.ivQrCode.height}")
                // Runs after layout, so the view's width is already measured. The width is used
                // for both sides, giving a square bitmap.
                binding.ivQrCode.setImageBitmap(createQrCode(binding.ivQrCode.width, binding.ivQrCode.width))
                // Removing the listener after the first call makes the QR get generated once
                // instead of on every later layout pass.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        setMaxScreenBrightness()
        binding.tvHelp.setOnClickListener {
            BottomDialogUtils.showBottomCommonDialog(this@APNShowQRCodeActivity) {
                setTitle(getString(R.string.add_device_not_hear_the_prompt_sound))
                setMessage(getString(R.string.add_device_not_hear_the_prompt_sound_notice))
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.create(resources.getString(R.string.common_got_it)) {
                            it.dismiss()
                        },
                    ),
                )
            }
        }
        binding.next.setOnClickListener {
            Logger.log("316661","next")
        }
    }

    private fun createQrCode(width: Int, height: Int): Bitmap? {
        return PlayNetworkCallback.createQrBitmap(apnJson, width, height)
    }

    private fun setMaxScreenBrightness() {
        // 1f is the top of the window's 0 to 1 brightness range.
        window.attributes.screenBrightness = 1f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is stored as an empty string, and that empty string is what the QR
        // encodes.
        apnJson = intent.getStringExtra("APN_JSON") ?: ""
        Logger.log("316661","jsonStr = $apnJson!!!")
    }

}
