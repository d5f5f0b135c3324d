/*
 * Shows a modal loading dialog. On creation it inflates its layout and loads an animation
 * composition named by the global UI config, and a listener hands the result to the animation
 * view. Callers update the message text through the two progress setters.
 */
package com.ss.ugc.android.editor.view.export

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.lc.video.videolib.R
import com.ss.ugc.android.editor.base.theme.ThemeStore

class WaitingDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.ReverseLoadingDialogTheme
) : Dialog(context, theme) {

    /**
     * Stays null until onCreate runs, which is why the listener reaches it only through safe
     * calls.
     */
    private var lottieAnimationView: LottieAnimationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_genius_waiting_dialog1)
        lottieAnimationView = this.findViewById<LottieAnimationView>(R.id.LottieAnimationView)
        val lottieVideoProcessLoadingJson =
                ThemeStore.globalUIConfig.lottieVideoProcessLoadingJson
        LottieCompositionFactory.d(context,lottieVideoProcessLoadingJson)
            .addListener{composition->
                lottieAnimationView?.setComposition(composition)
                // start the loading animation once the composition is loaded
                lottieAnimationView?.t()
            }
    }

    fun setProgress(text: String) {
        // Replaces the whole message with the given text and appends no percentage.
        this.findViewById<TextView>(R.id.tv_waiting_dialog_msg).text = text
    }
    @SuppressLint("SetTextI18n")
    fun setProgress1(text: String = "loading", progress: Float) {
        this.findViewById<TextView>(R.id.tv_waiting_dialog_msg)?.apply {
            // progress is a fraction, so 0.456 with the default text shows "loading 45.6%",
            // formatted with the default locale.
            this.text = "$text ${String.format("%.1f", progress * 100)}%"
        }
    }
}
