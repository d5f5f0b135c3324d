/*
 * Shows a voice-change choice popup with three options, original, uncle and electronic, each an
 * icon plus a label. A tap on either the icon or the label of one option calls the caller's
 * listener with that option's LinearLayout, so the caller tells the options apart by that layout's
 * id and not by the tapped view. Cancel and the empty area close the popup, but picking an option
 * does not, so closing after a choice is left to the listener. The first constructor also
 * highlights the current value when select is true. The second constructor skips that and only
 * wires the clicks.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.lc.media.professional.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import popup.BasePopup

class VoiceChangePopupWindow : BasePopup, View.OnClickListener {
    private var contentView: View? = null
    private var vcTalkRobotIcon: ImageView? = null
    private var vcTalkUncleIcon: ImageView? = null
    private var vcTalkNormalIcon: ImageView? = null
    private var electronicText: TextView? = null
    private var originalSoundText: TextView? = null
    private var uncleSoundText: TextView? = null
    private var cancelButton: Button? = null
    private var uncleLayout: LinearLayout? = null
    private var originalLayout: LinearLayout? = null
    private var electronicLayout: LinearLayout? = null
    /**
     * Set by both constructors but read only in the first, where false turns off highlighting.
     */
    private var isSelected: Boolean
    /**
     * Always non-null after construction because both constructors take a non-null listener, which
     * is why onClick can use !! on it.
     */
    private val listener: View.OnClickListener?
    private var emptyView: View? = null


    constructor(
        context: Context,
        width: Int,
        height: Int,
        vcTalkValue: Int,
        select: Boolean,
        listener: View.OnClickListener
    ) : super(context, width, height) {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.biz_media_professional_voice_change_talk_popupwindow, null)
        isSelected = select
        this.listener = listener

        vcTalkRobotIcon = contentView!!.findViewById(R.id.vc_talk_robot) as ImageView
        vcTalkUncleIcon = contentView!!.findViewById(R.id.vc_talk_uncle) as ImageView
        vcTalkNormalIcon = contentView!!.findViewById(R.id.vc_talk_normal) as ImageView

        electronicText = contentView!!.findViewById(R.id.electronic_tv) as TextView
        originalSoundText = contentView!!.findViewById(R.id.original_sound_tv) as TextView
        uncleSoundText = contentView!!.findViewById(R.id.uncle_sound_tv) as TextView

        cancelButton = contentView!!.findViewById(R.id.tv_cancel) as Button
        emptyView = contentView!!.findViewById(R.id.emptyview) as View
        uncleLayout = contentView!!.findViewById(R.id.ll_vc_talk_uncle) as LinearLayout
        originalLayout = contentView!!.findViewById(R.id.ll_vc_talk_original) as LinearLayout
        electronicLayout = contentView!!.findViewById(R.id.ll_vc_talk_electronic) as LinearLayout

        // The background drawable comes after the content view, and each constructor sets both
        // before any click wiring.
        setContentView(contentView)
        this.setBackgroundDrawable(BitmapDrawable())
        // Highlights one option by colouring its label with c10 and selecting its icon: 0 is
        // original, 1 is uncle and 3 is electronic. Any other value, 2 for example, highlights
        // nothing.
        if (isSelected) {
            when (vcTalkValue) {
                0 -> {
                    originalSoundText!!.setTextColor(
                        context.resources.getColor(R.color.c10)
                    )
                    vcTalkNormalIcon!!.isSelected = true
                }

                1 -> {
                    uncleSoundText!!.setTextColor(
                        context.resources.getColor(R.color.c10)
                    )
                    vcTalkUncleIcon!!.isSelected = true
                }

                3 -> {
                    electronicText!!.setTextColor(
                        context.resources.getColor(R.color.c10)
                    )
                    vcTalkRobotIcon!!.isSelected = true
                }
            }
        }
        // Icon and label of the same option share one listener entry, so the whole row reacts to a
        // tap.
        vcTalkRobotIcon!!.setOnClickListener(this)
        electronicText!!.setOnClickListener(this)
        vcTalkUncleIcon!!.setOnClickListener(this)
        uncleSoundText!!.setOnClickListener(this)
        vcTalkNormalIcon!!.setOnClickListener(this)
        originalSoundText!!.setOnClickListener(this)
        cancelButton!!.setOnClickListener(this)
        emptyView!!.setOnClickListener(this)
    }

    /**
     * Used when no current value is known: nothing is highlighted and isSelected is only stored.
     */
    constructor(
        context: Context,
        width: Int,
        height: Int,
        isSelected: Boolean,
        listener: View.OnClickListener
    ) : super(context, width, height) {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.biz_media_professional_voice_change_talk_popupwindow, null)
        this.isSelected = isSelected
        this.listener = listener

        vcTalkRobotIcon = contentView!!.findViewById(R.id.vc_talk_robot) as ImageView
        vcTalkUncleIcon = contentView!!.findViewById(R.id.vc_talk_uncle) as ImageView
        vcTalkNormalIcon = contentView!!.findViewById(R.id.vc_talk_normal) as ImageView

        electronicText = contentView!!.findViewById(R.id.electronic_tv) as TextView
        originalSoundText = contentView!!.findViewById(R.id.original_sound_tv) as TextView
        uncleSoundText = contentView!!.findViewById(R.id.uncle_sound_tv) as TextView

        cancelButton = contentView!!.findViewById(R.id.tv_cancel) as Button
        emptyView = contentView!!.findViewById(R.id.emptyview) as View
        uncleLayout = contentView!!.findViewById(R.id.ll_vc_talk_uncle) as LinearLayout
        originalLayout = contentView!!.findViewById(R.id.ll_vc_talk_original) as LinearLayout
        electronicLayout = contentView!!.findViewById(R.id.ll_vc_talk_electronic) as LinearLayout

        setContentView(contentView)
        this.setBackgroundDrawable(BitmapDrawable())
        vcTalkRobotIcon!!.setOnClickListener(this)
        electronicText!!.setOnClickListener(this)
        vcTalkUncleIcon!!.setOnClickListener(this)
        uncleSoundText!!.setOnClickListener(this)
        vcTalkNormalIcon!!.setOnClickListener(this)
        originalSoundText!!.setOnClickListener(this)
        cancelButton!!.setOnClickListener(this)
        emptyView!!.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing is forwarded and only
        // the tracking call runs.
        val id: Int? = v?.id
        if (id == R.id.tv_cancel) {
            this.dismiss()
        } else if (id == R.id.emptyview) {
            this.dismiss()
        } else if (id == R.id.vc_talk_robot) {
            // The robot icon and electronic label both forward electronicLayout, so the two taps
            // look the same to the listener.
            listener!!.onClick(electronicLayout)
        } else if (id == R.id.electronic_tv) {
            listener!!.onClick(electronicLayout)
        } else if (id == R.id.vc_talk_uncle) {
            listener!!.onClick(uncleLayout)
        } else if (id == R.id.uncle_sound_tv) {
            listener!!.onClick(uncleLayout)
        } else if (id == R.id.vc_talk_normal) {
            listener!!.onClick(originalLayout)
        } else if (id == R.id.original_sound_tv) {
            listener!!.onClick(originalLayout)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
