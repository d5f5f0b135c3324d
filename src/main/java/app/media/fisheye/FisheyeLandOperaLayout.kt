/*
 * Inflates the fisheye landscape control bar once at construction and wraps its views behind
 * setters the page calls to reflect play, talk, record, clarity and feeding state. Every fixed
 * button forwards its click to the one shared listener, so the caller tells them apart by view id,
 * while the portion buttons and clarity rows handle their own taps here. Enabled and selected
 * flags drive the icons' states, and visibility goes through ViewUtils. The clarity list and
 * feeding panel stay open until hidePanels or a change away from landscape closes them.
 */
package app.media.fisheye

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.media.preview.R
import ui.ViewUtils

/**
 * The fisheye page's landscape bar: back and title, the stream rate, the mode bar, sound,
 * snapshot, record, talk, voice change, clarity (with its list), pet feeding (with the portions
 * panel) and leaving full screen. Clicks go to the single listener passed in.
 */
class FisheyeLandOperaLayout(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    private val onClickListener: View.OnClickListener
) {
    /**
     * Inflated with attachToRoot false, so the caller must add getRootView() to a parent itself;
     * container only supplies layout params.
     */
    private val rootView: View = inflater.inflate(R.layout.biz_media_fisheye_land_opera_layout, container, false)
    private val titleTv: TextView = rootView.findViewById(R.id.fisheye_land_title)
    private val rateTv: TextView = rootView.findViewById(R.id.fisheye_land_rate)
    private val modeLayout: LinearLayout = rootView.findViewById(R.id.fisheye_land_mode)
    private val soundIv: ImageView = rootView.findViewById(R.id.f_iv_sound)
    private val picIv: ImageView = rootView.findViewById(R.id.fisheye_pic)
    private val recordIv: ImageView = rootView.findViewById(R.id.fisheye_record)
    private val talkIv: ImageView = rootView.findViewById(R.id.iv_talk_land)
    private val talkingIv: ImageView = rootView.findViewById(R.id.iv_talking_land)
    private val voiceChangeIv: ImageView = rootView.findViewById(R.id.iv_vc_talk)
    private val feedIv: ImageView = rootView.findViewById(R.id.f_iv_land_feed)
    private val clarityTv: TextView = rootView.findViewById(R.id.f_tv_definition)
    private val fullScreenIv: ImageView = rootView.findViewById(R.id.f_iv_land)
    private val clarityList: LinearLayout = rootView.findViewById(R.id.fisheye_land_clarity_list)
    private val feedPanel: View = rootView.findViewById(R.id.fisheye_land_feed_panel)
    private val portions: LinearLayout = rootView.findViewById(R.id.fisheye_land_portions)

    init {
        // The back and tv_pos_btn views are looked up only to attach the listener, so no field
        // keeps them; the portion buttons are not in this list.
        listOf<View>(
            rootView.findViewById(R.id.fisheye_iv_land_back), soundIv, picIv, recordIv, talkIv, talkingIv,
            voiceChangeIv, feedIv, clarityTv, fullScreenIv, rootView.findViewById(R.id.tv_pos_btn)
        ).forEach { it.setOnClickListener(onClickListener) }
        // One to three portions; the selection is 0-based.
        for (index in 0 until 3) {
            // Each portion button is built in code with its label, padding and white text, and its
            // tap selects its own index, e.g. the button labelled 2 selects index 1.
            portions.addView(TextView(rootView.context).apply {
                text = (index + 1).toString()
                setPadding(24, 12, 24, 12)
                setTextColor(0xFFFFFFFF.toInt())
                setOnClickListener { selectPortions(index) }
            })
        }
    }

    fun getRootView(): View = rootView

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun modeView(): ViewGroup = modeLayout

    fun rateView(): TextView = rateTv

    fun setFeedMode(isFeeder: Boolean) = ViewUtils.setVisible(feedIv, isFeeder)

    fun setSoundEnabled(isEnable: Boolean) {
        soundIv.isEnabled = isEnable
    }

    fun setSoundOn(isOn: Boolean) {
        soundIv.isSelected = isOn
    }

    fun setSnapshotEnabled(isEnable: Boolean) {
        picIv.isEnabled = isEnable
    }

    fun setRecordEnabled(isEnable: Boolean) {
        recordIv.isEnabled = isEnable
    }

    /**
     * Recording shows through the record icon's selected state, leaving its enabled flag to
     * setRecordEnabled.
     */
    fun setRecording(isRecording: Boolean) {
        recordIv.isSelected = isRecording
    }

    /**
     * Both talk buttons follow one flag, so whichever one setTalking shows has the same enabled
     * state.
     */
    fun setTalkEnabled(isEnable: Boolean) {
        talkIv.isEnabled = isEnable
        talkingIv.isEnabled = isEnable
    }

    /** While talking the talking button stands in the talk button's place. */
    fun setTalking(isTalking: Boolean) {
        ViewUtils.setVisible(talkIv, !isTalking)
        ViewUtils.setVisible(talkingIv, isTalking)
    }

    fun setVoiceChangeVisible(isVisible: Boolean) = ViewUtils.setVisible(voiceChangeIv, isVisible)

    fun setVoiceChangeIcon(resId: Int) = voiceChangeIv.setImageResource(resId)

    fun setClarityEnabled(isEnable: Boolean) {
        clarityTv.isEnabled = isEnable
    }

    fun setClarityName(name: String?) {
        clarityTv.text = name
    }

    /** Lists the clarities, the selected one marked; a tap hands it to onSelected. */
    fun setClarityList(selected: StreamClarity, list: List<StreamClarity>, onSelected: (StreamClarity) -> Unit) {
        // Old rows are dropped first, so repeated calls rebuild the list instead of appending to
        // it; an empty list leaves it blank.
        clarityList.removeAllViews()
        list.forEach { clarity ->
            clarityList.addView(TextView(rootView.context).apply {
                text = clarity.name
                setPadding(24, 12, 24, 12)
                // Compared by identity: selected is highlighted only if it is the same object as
                // an entry of list, not an equal copy.
                setTextColor(if (clarity === selected) 0xFF4C80CA.toInt() else 0xFFFFFFFF.toInt())
                setOnClickListener { onSelected(clarity) }
            })
        }
    }

    fun setClarityListVisible(isVisible: Boolean) = ViewUtils.setVisible(clarityList, isVisible)

    fun setModeEnabled(isEnable: Boolean) {
        // Walks every child the page placed in modeView(), so buttons added after construction are
        // covered too.
        for (index in 0 until modeLayout.childCount) {
            modeLayout.getChildAt(index).isEnabled = isEnable
        }
    }

    fun setFullScreenEnabled(isEnable: Boolean) {
        fullScreenIv.isEnabled = isEnable
    }

    fun setFeedIcon(resId: Int) = feedIv.setImageResource(resId)

    /** 0 is idle; feeding shows the button selected. */
    fun setFeedState(state: Int) {
        // Any nonzero state counts as feeding, e.g. 2 selects the icon the same as 1.
        feedIv.isSelected = state != 0
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both read as hidden.
     */
    fun isFeedPanelShowing(): Boolean = feedPanel.visibility == View.VISIBLE

    fun setFeedPanelVisible(isVisible: Boolean) = ViewUtils.setVisible(feedPanel, isVisible)

    fun selectPortions(index: Int) {
        // At most one child ends up selected; an index outside 0..2 clears them all.
        for (i in 0 until portions.childCount) {
            portions.getChildAt(i).isSelected = i == index
        }
    }

    /**
     * Returns the first selected portion index, or 0 when none is selected, which is the same as
     * the first button being chosen.
     */
    fun selectedPortions(): Int = (0 until portions.childCount).firstOrNull { portions.getChildAt(it).isSelected } ?: 0

    fun hidePanels() {
        setClarityListVisible(false)
        setFeedPanelVisible(false)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Any orientation other than landscape closes both panels; entering landscape leaves them
        // as they were.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) hidePanels()
    }
}
