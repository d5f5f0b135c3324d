/*
 * Shows a landscape popup for choosing among original, uncle and electronic voice options and
 * passes option taps to a listener supplied by the caller. The init block inflates the layout,
 * binds the views, and registers this popup as the click listener for the three option rows and
 * the close icon. The secondary constructor then marks the current option. onClick dismisses the
 * popup for the close icon, hands every other view to clickListener, and reports each click to
 * Sensors Data auto-tracking.
 */
package com.mm.lc.media.preview.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mm.lc.media.preview.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import utils.setVisible

class LandscapeVoiceChangeTalkPopup(context: Context, width: Int, height: Int,
                                    isSelectd: Boolean, private val clickListener: View.OnClickListener)
    : BasePopupWindow(context, width, height), View.OnClickListener {

    private lateinit var electronicLayout: LinearLayout
    private lateinit var uncleLayout: LinearLayout
    private lateinit var originalLayout: LinearLayout
    private lateinit var closeImage: ImageView
    private val selected: Boolean
    private val contentView: View
    private lateinit var originalSelectImage: ImageView
    private lateinit var uncleSelectImage: ImageView
    private lateinit var electronicSelectImage: ImageView

    /**
     * Kotlin runs this block before the secondary constructor body, so every lateinit view is
     * bound by the time the highlight code reads it.
     */
    init {
        selected = isSelectd
        contentView = LayoutInflater.from(context).inflate(R.layout.biz_media_preview_landscape_voice_change_talk_popupwindow, null)
        setContentView(contentView)
        bindViews(getContentView())
        setBackgroundDrawable(BitmapDrawable())
        electronicLayout.setOnClickListener(this)
        uncleLayout.setOnClickListener(this)
        originalLayout.setOnClickListener(this)
        closeImage.setOnClickListener(this)
    }

    // vcTalkValue: 0 original, 1 uncle, 3 electronic
    constructor(context: Context, width: Int, height: Int, vcTalkValue: Int, isSelectd: Boolean, clickListener: View.OnClickListener) : this(
        context, width, height, isSelectd, clickListener
    ){
        // Each matching branch sets the state of all three rows and all three check images, so
        // exactly one option shows as chosen. A value such as 2 matches no branch and changes
        // nothing. A false isSelectd skips the highlight entirely.
        if(selected){
            when(vcTalkValue){
                0 -> {
                    originalLayout.isSelected = true
                    uncleLayout.isSelected = false
                    electronicLayout.isSelected = false
                    originalSelectImage.setVisible(true)
                    uncleSelectImage.setVisible(false)
                    electronicSelectImage.setVisible(false)
                }
                1 -> {
                    originalLayout.isSelected = false
                    uncleLayout.isSelected = true
                    electronicLayout.isSelected = false
                    originalSelectImage.setVisible(false)
                    uncleSelectImage.setVisible(true)
                    electronicSelectImage.setVisible(false)
                }
                3 -> {
                    originalLayout.isSelected = false
                    uncleLayout.isSelected = false
                    electronicLayout.isSelected = true
                    originalSelectImage.setVisible(false)
                    uncleSelectImage.setVisible(false)
                    electronicSelectImage.setVisible(true)
                }
            }
        }
    }

    /**
     * Each id must exist in the inflated layout, because the lateinit fields are filled only here.
     */
    private fun bindViews(view: View){
        electronicLayout = view.findViewById(R.id.ll_vc_talk_electronic)
        uncleLayout = view.findViewById(R.id.ll_vc_talk_uncle)
        originalLayout = view.findViewById(R.id.ll_vc_talk_original)
        closeImage = view.findViewById(R.id.iv_close)
        originalSelectImage = view.findViewById(R.id.original_select_iv)
        uncleSelectImage = view.findViewById(R.id.uncle_select_iv)
        electronicSelectImage = view.findViewById(R.id.electronic_select_iv)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // The close icon only dismisses the popup and is not forwarded. Any other view, in
        // practice one of the three rows, goes to clickListener, which must tell them apart by
        // view id. An option tap does not close the popup, so closing it is left to the listener.
        when (view?.id) {
            R.id.iv_close->{
                dismiss()
            }
            else -> clickListener.onClick(view)
        }
        // This runs after either branch, so a dismissing click is still tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
