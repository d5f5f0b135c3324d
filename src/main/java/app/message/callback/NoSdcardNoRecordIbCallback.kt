/*
 * Shows a prompt to open a cloud service, with a close icon and an open button whose clicks go to
 * callbacks from the builder supplier. On bind it shows custom text if set and non-empty, and
 * shows or clears a right-side icon depending on the isShowTip flag fixed at construction.
 */
package app.message.callback

import app.action.MessageCoverBuilder
import android.view.View
import androidx.core.content.ContextCompat
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageNoSdcardNoRecordIbCallbackBinding

class NoSdcardNoRecordIbCallback(
    private val isShowTip: Boolean,
    private val dsl: () -> MessageCoverBuilder?,
) : BaseCallback() {

    override fun getLayoutRes() = R.layout.message_no_sdcard_no_record_ib_callback

    private var binding: MessageNoSdcardNoRecordIbCallbackBinding? = null

    override fun onViewReady(view: View) {
        binding = MessageNoSdcardNoRecordIbCallbackBinding.bind(view).apply {
            cloudCloseIv.setOnClickListener {
                dsl.invoke()?.config?.cloudCloseClick?.invoke()
            }
            openCloudBtn.setOnClickListener {
                dsl.invoke()?.config?.gotoCloudGuide?.invoke(enterFrom)
            }
        }
    }

    override fun onBind(view: View) {
        // Null or empty content keeps whatever text the layout or an earlier bind set.
        content?.let {
            if (it.isNotEmpty()) {
                binding?.openCloudTv?.text = it
            }
        }
        if (isShowTip) {
            binding?.openCloudTv?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(
                    view.context, R.drawable.video_service_img_yuncun
                ),
                null
            )
        } else {
            // Removes all compound drawables, so no icon shows.
            binding?.openCloudTv?.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun onRelease() {

    }


    /**
     * Set through setContent and read on the next onBind.
     */
    private var content: CharSequence? = null
    fun setContent(content: CharSequence): NoSdcardNoRecordIbCallback {
        this.content = content
        return this
    }
}
