/*
 * Adds a dismissible tip view to the activity's content frame the first time show is called and
 * hides it when its close icon is tapped.
 */
package com.mm.lc.media.professional.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.mm.lc.media.professional.R

class SdcardLifeExhaustTip(private val activity: FragmentActivity) : View.OnClickListener {

    private val container: ViewGroup = activity.findViewById(android.R.id.content)
    private var tipView: View? = null
    /**
     * Never reset, so once shown, later show calls do nothing, even after hide or a close tap.
     */
    private var shown: Boolean = false

    fun hide() {
        tipView?.visibility = View.GONE
    }

    fun show() {
        if (shown) return

        // The view is inflated and added to the container only once per instance.
        if (tipView == null) {
            val tipView = activity.layoutInflater.inflate(
                R.layout.lc_message_play_playback_sdcard_life_exhaust_layout,
                container,
                false
            )
            this.tipView = tipView
            tipView.findViewById<ImageView>(R.id.close_iv)
                .setOnClickListener(this)

            container.addView(tipView)
        }

        tipView?.visibility = View.VISIBLE
        shown = true
    }


    override fun onClick(v: View?) {
        hide()
    }
}
