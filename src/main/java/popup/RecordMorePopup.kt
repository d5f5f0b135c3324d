/*
 * Small menu, 122 dp wide and as tall as its content, with an edit-or-album row and a list-mode
 * row. Callers set the rows through the update and set methods. A tap on either row reports
 * through ItemClickListener and then dismisses the popup. The value passed to the listener is read
 * back from the row's current icon state or label, so it reflects the last update call.
 */
package popup

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lc.base.BasePopupWindow
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.ProfessionalRecordMorePopBinding
import screen.ScreenUtils
import ui.ViewUtils

class RecordMorePopup(
    context: Context,
    private val binding: ProfessionalRecordMorePopBinding =
        ProfessionalRecordMorePopBinding.inflate(LayoutInflater.from(context))
) :
    BasePopupWindow(
        binding.root, ScreenUtils.dpToPx(122F),
        FrameLayout.LayoutParams.WRAP_CONTENT
    ), View.OnClickListener {
    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onModeClicked(isGrid: Boolean)
        fun onEditClicked(isCloudPic: Boolean)
    }

    init {
        contentView = binding.root
        binding.llListEdit.setOnClickListener(this)
        binding.llListMode.setOnClickListener(this)
    }

    override fun onShow(p0: Activity?) {

    }

    /**
     * Cloud pictures turn the edit row into an album entry. onClick later recovers this flag by
     * comparing the label with the album string, so both must stay in step.
     */
    fun updateCloudItem(isCloudPic: Boolean) {
        if (isCloudPic) {
            binding.ivListIconEdit.setImageResource(R.drawable.video_video_icon_eventsnapgallery)
            binding.tvEditTxt.setText(R.string.common_album)
        } else {
            binding.ivListIconEdit.setImageResource(R.drawable.professional_selector_video_record_icon_edit)
            binding.tvEditTxt.setText(R.string.edit_txt)
        }
    }

    /**
     * A disabled row no longer sends clicks to onClick.
     */
    fun setEditEnabled(enable: Boolean) {
        binding.llListEdit.isEnabled = enable
        binding.ivListIconEdit.isEnabled = enable
        binding.tvEditTxt.isEnabled = enable
    }

    /**
     * Sets the edit row's visibility, then shows the divider only when both rows are visible. With
     * visible false, the divider hides whatever the mode row's state.
     */
    fun setDividerVisible(visible: Boolean) {
        ViewUtils.setVisible(binding.llListEdit, visible)
        ViewUtils.setVisible(
            binding.groupDivide,
            ViewUtils.isVisible(binding.llListEdit) && ViewUtils.isVisible(binding.llListMode)
        )
    }

    /**
     * The icon's selected state is stored as the opposite of isGrid. For example,
     * updateTimelineItem(false) selects the icon, and a later tap reports onModeClicked(true).
     */
    fun updateTimelineItem(isGrid: Boolean) {
        if (isGrid) {
            binding.ivListIconMode.isSelected = false
            binding.tvListMode.setText(R.string.play_recording_select_timeline_v)
        } else {
            binding.ivListIconMode.isSelected = true
            binding.tvListMode.setText(R.string.play_recording_select_timeline_g)
        }
    }

    fun setModeEnabled(enable: Boolean) {
        binding.llListMode.isEnabled = enable
        binding.ivListIconMode.isEnabled = enable
        binding.tvListMode.isEnabled = enable
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_list_mode -> {
                clickListener?.onModeClicked(binding.ivListIconMode.isSelected)
                dismiss()
            }

            R.id.ll_list_edit -> {
                clickListener?.onEditClicked(binding.tvEditTxt.getText() == getContentView().resources.getString(R.string.common_album))
                dismiss()
            }
        }
    }

    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        clickListener = itemClickListener
    }
}
