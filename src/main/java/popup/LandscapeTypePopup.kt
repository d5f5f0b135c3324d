/*
 * Popup that lets the user choose between a video call and a voice intercom. The constructor
 * inflates the layout, wires both choices and sets touch, focus and animation, and callers then
 * display it with showAt. Each choice marks itself with selectMode, requests its runtime
 * permissions and notifies PopupCallback only from inside the permission request's lambda, while
 * the popup dismisses itself straight away.
 */
package popup

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lc.base.permissions.PermissionRequester
import com.mm.lc.media.professional.R
import popup.BasePopup

/**
 *  语音对讲弹窗
 */
class LandscapeTypePopup(context: FragmentActivity, private val listener: PopupCallback?) : BasePopup(context, -1, -1) {
    private val callView: ConstraintLayout?
    private val intercomView: ConstraintLayout?
    private val callIcon: ImageView
    private val intercomIcon: ImageView
    private val contentViewLayout: View
    private val activity: FragmentActivity

    init {
        this.activity = context
        this.contentViewLayout =
            LayoutInflater.from(context).inflate(R.layout.professional_videotalk_land_type_pop_window_layout, null)
        this.callView =
            this.contentViewLayout.findViewById<ConstraintLayout>(R.id.pop_video_call) as ConstraintLayout?
        this.intercomView =
            this.contentViewLayout.findViewById<ConstraintLayout>(R.id.pop_video_intercom) as ConstraintLayout?
        this.callIcon = this.contentViewLayout.findViewById(R.id.call_select)
        this.intercomIcon = this.contentViewLayout.findViewById(R.id.voice_select)
        this.setTouchable(true)
        this.setFocusable(true)
        this.enableOutsideTouch(true)
        this.setBackgroundDrawable(BitmapDrawable())
        // Video call asks for camera and microphone together. hidePopup runs as soon as the
        // request call returns, not from the lambda, so the listener may be notified after the
        // popup is gone.
        this.callView?.setOnClickListener {
            this.selectMode(0)
            PermissionRequester.requestPermissions(
                this.activity,
                listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            ) {
                listener?.onCallSelected()
            }
            this.hidePopup()
        }
        // Intercom asks only for the microphone, through the array-based variant, with the same
        // dismiss order.
        this.intercomView?.setOnClickListener {
            this.selectMode(1)
            PermissionRequester.requestPermissionsArray(
                this.activity,
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                )
            ) {
                listener?.onIntercomSelected()
            }
            this.hidePopup()
        }
        // Taps on the layout outside the two choices close the popup.
        this.contentViewLayout.setOnClickListener {
            this.hidePopup()
        }
        this.setAnimationStyle(R.style.play_module_function_icon_text_style)
    }

    /**
     * Returns the popup so configuration calls can be chained.
     */
    fun enableOutsideTouch(enable: Boolean): LandscapeTypePopup {
        this.setOutsideTouchable(enable)
        return this
    }

    fun showAt(view: View) {
        // The content view is attached here rather than in init, so it is set again on every show.
        this.setContentView(this.contentViewLayout)
        this.showAtLocation(view, 8388661, 0, 0)
    }

    fun hidePopup() {
        this.dismiss()
    }

    /**
     * 0 selects call and 1 selects intercom. The other check icon becomes INVISIBLE and keeps its
     * layout space. Any other index leaves the state untouched.
     */
    fun selectMode(index: Int) {
        when (index) {
            0 -> {
                this.callView?.setSelected(true)
                this.intercomView?.setSelected(false)
                this.callIcon.setVisibility(View.VISIBLE)
                this.intercomIcon.setVisibility(View.INVISIBLE)
            }

            1 -> {
                this.callView?.setSelected(false)
                this.intercomView?.setSelected(true)
                this.callIcon.setVisibility(View.INVISIBLE)
                this.intercomIcon.setVisibility(View.VISIBLE)
            }

            else -> {}
        }
    }

    interface PopupCallback {
        fun onCallSelected()
        fun onIntercomSelected()
    }
}
