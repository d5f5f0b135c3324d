/*
 * Shows a voice-change popup with original, uncle and electronic options plus ways to close it,
 * and passes option taps to a listener supplied by the caller. The init block inflates the layout,
 * binds the views, and registers this popup for clicks on the three option rows, the cancel text,
 * the container and an empty area. The secondary constructor then highlights the current option
 * through text color and image selection. onClick dismisses the popup for the three closing ids,
 * forwards everything else to clickListener, and reports every click to Sensors Data tracking.
 */
package com.mm.lc.media.preview.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mm.lc.media.preview.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * isSelectd only decides whether the secondary constructor highlights an option, and clickListener
 * receives clicks on the option rows.
 */
class VoiceChangeTalkPopup(context: Context, width: Int, height: Int, isSelectd: Boolean,
                           private val clickListener: View.OnClickListener
) :
    BasePopupWindow(context, width, height), View.OnClickListener {
    private lateinit var electronicLayout: LinearLayout
    private lateinit var uncleLayout: LinearLayout
    private lateinit var originalLayout: LinearLayout
    private lateinit var cancelText: TextView
    private lateinit var popupLayout: ConstraintLayout
    private lateinit var emptyView: View
    private val selected: Boolean
    private lateinit var originalSoundText: TextView
    private lateinit var uncleSoundText: TextView
    private lateinit var electronicText: TextView
    private lateinit var normalImage: ImageView
    private lateinit var uncleImage: ImageView
    private lateinit var robotImage: ImageView
    private val contentView: View

    /**
     * This block runs before the secondary constructor body, so the views it binds are ready when
     * the highlight code uses them.
     */
    init {
        selected = isSelectd
        contentView = LayoutInflater.from(context).inflate(R.layout.biz_media_preview_voice_change_talk_popupwindow, null)
        setContentView(contentView)
        bindViews(getContentView())
        setBackgroundDrawable(BitmapDrawable())
        electronicLayout.setOnClickListener(this)
        uncleLayout.setOnClickListener(this)
        originalLayout.setOnClickListener(this)
        cancelText.setOnClickListener(this)
        // Taps on the container and on the empty view come here as well, so that they close the
        // popup just as cancel does.
        popupLayout.setOnClickListener(this)
        emptyView.setOnClickListener(this)
    }

    private fun bindViews(view: View){
        electronicLayout = view.findViewById(R.id.ll_vc_talk_electronic)
        uncleLayout = view.findViewById(R.id.ll_vc_talk_uncle)
        originalLayout = view.findViewById(R.id.ll_vc_talk_original)
        cancelText = view.findViewById(R.id.tv_cancel)
        popupLayout = view.findViewById(R.id.popup_layout)
        emptyView = view.findViewById(R.id.emptyview)
        originalSoundText = view.findViewById(R.id.original_sound_tv)
        uncleSoundText = view.findViewById(R.id.uncle_sound_tv)
        electronicText = view.findViewById(R.id.electronic_tv)
        normalImage = view.findViewById(R.id.vc_talk_normal)
        uncleImage = view.findViewById(R.id.vc_talk_uncle)
        robotImage = view.findViewById(R.id.vc_talk_robot)
    }

    // vcTalkValue: 0 original, 1 uncle, 3 electronic
    constructor(context: Context, width: Int, height: Int, vcTalkValue: Int, isSelectd: Boolean, clickListener: View.OnClickListener) : this(
        context, width, height, isSelectd, clickListener
    ){
        // Only the matching option changes: its label takes color c10 and its image becomes
        // selected, while the other two keep their inflated state. Any vcTalkValue other than 0, 1
        // or 3, such as 2, highlights nothing, and a false isSelectd skips this block.
        if(selected){
            when(vcTalkValue){
                0 -> {
                    originalSoundText.setTextColor(context.resources.getColor(R.color.c10))
                    normalImage.setSelected(true)
                }
                1 -> {
                    uncleSoundText.setTextColor(context.resources.getColor(R.color.c10))
                    uncleImage.setSelected(true)
                }
                3 -> {
                    electronicText.setTextColor(context.resources.getColor(R.color.c10))
                    robotImage.setSelected(true)
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The cancel, container and empty-view ids dismiss the popup without reaching
        // clickListener. Every other view goes to the listener, which must branch on its id and
        // decide whether to close the popup.
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.popup_layout->{
                dismiss()
            }
            R.id.emptyview->{
                dismiss()
            }
            else -> clickListener.onClick(v)
        }
        // The tracking call comes after the when block, so a dismissing click is recorded as well.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
