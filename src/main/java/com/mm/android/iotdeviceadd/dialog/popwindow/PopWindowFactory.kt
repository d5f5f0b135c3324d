/*
 * Builds and shows the popup for the chosen option and returns it so the caller can dismiss it.
 * The popup is focusable, so a back press or an outside tap closes it. It is placed at the
 * window's top end with no offset.
 */
package com.mm.android.iotdeviceadd.dialog.popwindow

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.calvarex.IotDeviceAddState
import com.mm.android.iotdeviceadd.R

/**
 * 添加流程标题栏右侧“更多”的选项弹窗。OPTION1：退出添加（交给宿主结束添加流程）。
 */
class PopWindowFactory {

    enum class PopWindowType {
        OPTION1
    }

    fun show(activity: Activity, type: PopWindowType): PopupWindow {
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        when (type) {
            PopWindowType.OPTION1 -> content.addView(TextView(activity).apply {
                id = R.id.iot_add_option_exit
                setText(R.string.add_device_exit_adding)
                // Padding is in pixels, so its size on screen varies with density.
                setPadding(48, 32, 48, 32)
                setOnClickListener {
                    // The popup closes before the activity finishes, so its window is not left on
                    // a finishing activity; IotDeviceAddState.onFinish runs between the two.
                    popup.dismiss()
                    IotDeviceAddState.onFinish()
                    activity.finish()
                }
            })
        }
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.END, 0, 0)
        return popup
    }
}
