/*
 * Inflates the portrait playback layout and caches its views. Clicks from the back, share, info,
 * previous, next, picture, pop-comment and AI detection buttons all go to one shared listener,
 * which must tell them apart by view id. getPlayViewGroupView exposes the play_view container to
 * callers. The other methods set the text, enabled and visible state of these views, fill the
 * horizontal face list, and show or hide the pop-up comment and AI detection report panels. Text
 * and visibility are set by separate calls, so showing a filled panel takes both.
 */
package recordplay.viewholder

import base.BaseDialogView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.adapter.FaceListAdapter
import com.mm.lc.media.recordplay.entity.FaceItem

import appcontext.AppContextHolder
import ui.ViewUtils

class RecordPlayViewHolder(plugin: View.OnClickListener,
                           private val inflater: LayoutInflater, container: ViewGroup?) : BaseDialogView() {

    override val rootView: View = inflater.inflate(R.layout.single_record_play_viewholder, container, false)

    private val playViewGroup: ViewGroup

    /**
     * Public and given no click listener here, like modeIv; callers handle both directly.
     */
    val recordPlayTitle: View

    val modeIv: ImageView

    private val shareIv: ImageView

    private val infoIv: ImageView

    private val prePlayBtn: ImageView

    private val nextPlayBtn: ImageView

    private val popCommentPart2Tv: TextView

    private val popCancelBtn: ImageView

    /**
     * Public as well as wired to the shared listener, so callers can change its text or state.
     */
    val pictureBtn: TextView

    private val curTimeTv: TextView

    private val popCommentLayout: View

    private val popCommentPart1Tv: TextView

    private val aiDetectReportLayout: View

    private val aiDetectMessageTv: TextView

    private val aiDetectRightBtn: TextView

    private val aiDetectLeftBtn: TextView

    private val faceListView: RecyclerView

    init {
        playViewGroup = rootView.findViewById(R.id.play_view)
        recordPlayTitle = rootView.findViewById(R.id.record_play_title)
        modeIv = rootView.findViewById(R.id.f_iv_mode)
        shareIv = rootView.findViewById(R.id.iv_share)
        infoIv = rootView.findViewById(R.id.iv_info)
        prePlayBtn = rootView.findViewById(R.id.collect_play_pre)
        nextPlayBtn = rootView.findViewById(R.id.collect_play_next)
        popCommentPart2Tv = rootView.findViewById(R.id.pop_comment_part2)
        popCancelBtn = rootView.findViewById(R.id.pop_cancel)
        curTimeTv = rootView.findViewById(R.id.tv_cur_time)
        popCommentLayout = rootView.findViewById(R.id.pop_comment_layout)
        popCommentPart1Tv = rootView.findViewById(R.id.pop_comment_part1)
        aiDetectReportLayout = rootView.findViewById(R.id.ai_detect_report_layout)
        aiDetectMessageTv = rootView.findViewById(R.id.ai_detect_report_message)
        aiDetectRightBtn = rootView.findViewById(R.id.ai_detect_report_right_button)
        aiDetectLeftBtn = rootView.findViewById(R.id.ai_detect_report_left_button)
        pictureBtn = rootView.findViewById(R.id.picture_playback_btn)
        faceListView = rootView.findViewById(R.id.face_list)

        // Looked up null-safely, so a layout without iv_back still inflates and binds, unlike the
        // other views, which must exist.
        rootView.findViewById<View>(R.id.iv_back)?.setOnClickListener(plugin)
        shareIv.setOnClickListener(plugin)
        infoIv.setOnClickListener(plugin)
        prePlayBtn.setOnClickListener(plugin)
        nextPlayBtn.setOnClickListener(plugin)
        popCommentPart2Tv.setOnClickListener(plugin)
        popCancelBtn.setOnClickListener(plugin)
        pictureBtn.setOnClickListener(plugin)
        aiDetectRightBtn.setOnClickListener(plugin)
        aiDetectLeftBtn.setOnClickListener(plugin)
    }

    /**
     * The null-safe lookup makes this a no-op when the layout has no tv_title.
     */
    fun setTitle(title: String){
        rootView.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun setCurTimeText(content: String) {
        curTimeTv.text = content
    }

    fun setCurTimeVisible(isShow: Boolean) {
        ViewUtils.setVisible(curTimeTv, isShow)
    }

    /**
     * Sets only the text. The panel stays hidden or shown until setAiDetectReportVisible is
     * called. Both buttons click through the shared listener.
     */
    fun setAiDetectReport(message: String, leftButton: String, rightButton: String) {
        aiDetectMessageTv.text = message
        aiDetectLeftBtn.text = leftButton
        aiDetectRightBtn.text = rightButton
    }

    fun setFaceListVisible(visibility: Boolean){
        ViewUtils.setVisible(faceListView, visibility)
    }

    /**
     * No other method in this class touches this container.
     */
    fun getPlayViewGroupView(): ViewGroup {
        return playViewGroup
    }

    /**
     * Each call builds a new horizontal LinearLayoutManager, using the context from
     * AppContextHolder, and a new FaceListAdapter for item_face. Both replace whatever the list
     * held before, and the list's visibility is left to setFaceListVisible.
     */
    fun setFaceList(avatarList: List<FaceItem>){
        faceListView.layoutManager = LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false)
        val itemView: CommonRecyclerViewAdapter<FaceItem> = FaceListAdapter(faceListView, R.layout.item_face).apply {
            this.setData(avatarList)
        }

        faceListView.adapter = itemView

    }

    fun setAiDetectReportVisible(show: Boolean) {
        ViewUtils.setVisible(aiDetectReportLayout, show)
    }

    /**
     * Enabled and visible are set separately, so a hidden button keeps its enabled flag for when
     * it is shown again.
     */
    fun setNextPlayEnabled(isEnable: Boolean) {
        nextPlayBtn.isEnabled = isEnable
    }

    fun setNextPlayVisible(isShow: Boolean) {
        ViewUtils.setVisible(nextPlayBtn, isShow)
    }

    /**
     * Writes only the first part; the second part changes only through setPopComment.
     */
    fun setPopCommentText(text: String) {
        popCommentPart1Tv.text = text
    }

    fun setPopCommentVisible(show: Boolean) {
        ViewUtils.setVisible(popCommentLayout, show)
    }

    /**
     * A null resource id keeps that part's current text. The cancel button's visibility follows
     * canCancel regardless of show.
     */
    fun setPopComment(show: Boolean, @StringRes part_1: Int?, @StringRes part_2: Int?, canCancel: Boolean) {
        ViewUtils.setVisible(popCommentLayout, show)
        part_1?.let {
            popCommentPart1Tv.setText(part_1)
        }
        part_2?.let {
            popCommentPart2Tv.setText(part_2)
        }
        ViewUtils.setVisible(popCancelBtn, canCancel)
    }

    fun setPrePlayEnabled(isEnable: Boolean) {
        prePlayBtn.isEnabled = isEnable
    }

    fun setPrePlayVisible(isShow: Boolean) {
        ViewUtils.setVisible(prePlayBtn, isShow)
    }

    fun setInfoVisible(isShow: Boolean) {
        ViewUtils.setVisible(infoIv, isShow)
    }

    fun setShareEnabled(isEnable: Boolean) {
        shareIv.isEnabled = isEnable
    }

    fun setShareVisible(isShow: Boolean) {
        ViewUtils.setVisible(shareIv, isShow)
    }
}
