/*
 * Runs a live preview's title bar. Taps on back, settings, share, share time and the title go to
 * one shared click listener. A horizontal row of status pills (intercom, record, siren, white
 * light, vlog, PTZ locate) replaces the title layout whenever it has any child. Pills are inflated
 * only when needed and kept at most one per kind in pillViews. Each addition or removal goes
 * through updatePillVisibility, which fires onPillsVisible only when the row goes from empty to
 * non-empty. A global layout listener, registered only while the root is attached, shows an edge
 * view when the pills overflow the scroll area.
 */
package com.mm.lc.media.preview.view_holder

import android.animation.ObjectAnimator
import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.ui.widget.CustomColorLottieView
import com.mm.lc.media.preview.R

import ktx.hide
import ext.setVisibleOrGone
import ext.setVisibleOrInvisible
import ktx.show
import adapter.BasePlayerAdapter
import recording.RecordMapper
import com.mm.lc.media.record.MainActivityCallback

/**
 * onPillsVisible runs only when the row goes from no pills to some; onPillsRemoved runs after
 * every actual pill removal, even when other pills remain.
 */
class TitleViewHolder(
    private val clickListener: View.OnClickListener,
    private val layoutInflater: LayoutInflater,
    container: ViewGroup?,
    private val locatePtzClickListener: View.OnClickListener? = null,
    private val onPillsVisible: (() -> Unit)? = null,
    private val onPillsRemoved: (() -> Unit)? = null,
) {
    /**
     * The container only supplies layout params; the root is not attached, so the caller must add
     * getRootView() itself.
     */
    private val rootView: View =
        layoutInflater.inflate(R.layout.preview_live_title_viewholder, container, false)
    private val backIcon: ImageView = rootView.findViewById(R.id.iv_live_back)
    private val settingIcon: ImageView = rootView.findViewById(R.id.iv_live_setting)
    private val shareIcon: ImageView = rootView.findViewById(R.id.iv_share)
    private val shareTimeText: TextView = rootView.findViewById(R.id.tv_share_time)
    private val titleText: TextView = rootView.findViewById(R.id.tv_title)
    private val titleLayout: View = rootView.findViewById(R.id.layout_title)
    private val scenePic: ImageView = rootView.findViewById(R.id.scene_pic)
    private val modeSwitchIcon = rootView.findViewById<ImageView>(R.id.iv_mode_switch)
    private val trackingText = rootView.findViewById<TextView>(R.id.tv_tracking)
    private val statusScroll: HorizontalScrollView =
        rootView.findViewById(R.id.layout_live_status_scroll)
    private val statusScrollEdge: View =
        rootView.findViewById(R.id.view_live_title_status_scroll_edge)
    private val statusPillsLayout: LinearLayout =
        rootView.findViewById(R.id.layout_live_status_pills)
    /**
     * Kept in a field so the same instance can be removed on detach; a new lambda would not match
     * the registered one.
     */
    private val scrollLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateScrollEdge()
    }
    /**
     * A kind is a key here exactly while its pill exists; removePill drops the map entry and the
     * child view together.
     */
    private val pillViews = mutableMapOf<LiveTitleStatusPillKind, View>()

    private var durationTimer: RecordMapper? = null

    private var blinkAnimator: ObjectAnimator? = null

    /**
     * The result of the previous updatePillVisibility, so onPillsVisible fires on the
     * empty-to-non-empty change and not on every later pill.
     */
    private var hasPills = false

    private enum class LiveTitleStatusPillKind {
        INTERCOM,
        RECORD,
        SIREN,
        WHITELIGHT,
        VLOG,
        LOCATE_PTZ,
    }

    init {
        backIcon.setOnClickListener(clickListener)
        settingIcon.setOnClickListener(clickListener)
        shareIcon.setOnClickListener(clickListener)
        shareTimeText.setOnClickListener(clickListener)
        titleLayout.setOnClickListener(clickListener)
        // Opens the custom live style setting through ActionHelper only when the tapped view's
        // context is an Activity; otherwise the tap does nothing.
        modeSwitchIcon.setOnClickListener {
            val activity = it.context as? Activity
            activity?.let { ActionHelper.doAction(
                it,
                "media/openCustomLiveStyleSetting",
                MainActivityCallback()
            ) }
        }
        // With no pills yet, this hides the scroll row and shows the title layout from the start.
        updatePillVisibility()
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                statusScroll.viewTreeObserver.addOnGlobalLayoutListener(scrollLayoutListener)
                updateScrollEdge()
            }

            override fun onViewDetachedFromWindow(v: View) {
                statusScroll.viewTreeObserver.removeOnGlobalLayoutListener(scrollLayoutListener)
            }
        })
        // onViewAttachedToWindow fires only for later attaches, so a root that is already attached
        // is registered here.
        if (rootView.isAttachedToWindow) {
            statusScroll.viewTreeObserver.addOnGlobalLayoutListener(scrollLayoutListener)
            updateScrollEdge()
        }
    }

    fun getRootView() = rootView

    fun setTitleVisible(isShow: Boolean) {
        titleText.setVisibleOrGone(isShow)
    }

    fun getStatusScroll() = statusScroll

    fun getTitleView(): View = titleLayout

    fun getPillView(): View = statusPillsLayout

    /**
     * Checks only the root's own visibility, not whether its parents are shown.
     */
    fun isShowing(): Boolean = rootView.visibility == View.VISIBLE

    fun setTitle(title: String) {
        titleText.text = title
    }

    fun setShareVisible(isShow: Boolean) {
        shareIcon.setVisibleOrGone(isShow)
    }

    fun setShareTimeVisible(isShow: Boolean) {
        shareTimeText.setVisibleOrInvisible(isShow)
    }

    /**
     * Selecting creates the intercom pill first so the talk view can be found. Example: true while
     * the talk animation already plays returns early, so the loop is not restarted. false cancels
     * the animation and then removes the pill; if no talk view exists, it only removes the pill.
     */
    fun setIntercomSelected(isSelected: Boolean) {
        if (isSelected) {
            updateIntercomPill(true)
        }
        val talkView = getIntercomTalkView()
        if (talkView == null) {
            if (!isSelected) {
                updateIntercomPill(false)
            }
            return
        }
        if (isSelected && talkView.isAnimating()) {
            return
        }
        talkView.isSelected = isSelected
        if (talkView.isSelected) {
            startTalkingAnimation()
        } else {
            talkView.cancelAnimation()
        }
        if (!isSelected) {
            updateIntercomPill(false)
        }
    }

    private fun updateIntercomPill(isVisible: Boolean) {
        if (isVisible) {
            obtainPillView(LiveTitleStatusPillKind.INTERCOM)
        } else {
            removeIntercomPill()
        }
    }

    /**
     * Loads the "talking.json" Lottie asset, tints it with c10 and plays it in a loop until
     * setIntercomSelected(false) cancels it.
     */
    private fun startTalkingAnimation() {
        val view = getIntercomTalkView() ?: return
        view.setAnimation("talking.json")
        view.setColorRes(R.color.c10)
        view.applyColor()
        view.loop(true)
        view.playAnimation()
    }

    fun removeIntercomPill() {
        removePill(LiveTitleStatusPillKind.INTERCOM)
    }

    /**
     * The record pill is created or reused and its text shown. Any previous blink animator is
     * cancelled first, so repeated calls never stack animators. The drawable's alpha runs 255 to 0
     * over 1000 ms and jumps back to opaque each cycle, forever.
     */
    fun startRecordingBlink() {
        val recordView = obtainPillView(LiveTitleStatusPillKind.RECORD)
        val text = recordView.findViewById<TextView>(R.id.tv_recording)
        text.show()
        // Prefers the start drawable and falls back to the left one when the relative slot is
        // empty.
        val drawable = text.compoundDrawablesRelative.getOrNull(0) ?: text.compoundDrawables.getOrNull(0)
        blinkAnimator?.cancel()
        blinkAnimator = null
        if (drawable != null) {
            blinkAnimator = ObjectAnimator.ofInt(drawable, "alpha", 0xFF, 0).apply {
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                duration = 1000
            }
            blinkAnimator?.start()
        }

        // The timer is created once and reused by later recordings. Each tick looks up the record
        // pill again, so after the pill is removed the ticks write nothing.
        if (durationTimer == null) {
            durationTimer = RecordMapper(object : RecordMapper.TimeListener {
                override fun onTick(time: Long) {
                    getRecordingText()?.text = BasePlayerAdapter.formatDuration(time)
                }
            })
        }
        durationTimer?.start()
    }

    /**
     * Showing the white light pill this way hides its duration text; setWhitelightDuration shows
     * it again.
     */
    fun setWhitelightVisible(isOpen: Boolean) {
        if (!isOpen) {
            removeWhitelightPill()
            return
        }
        obtainPillView(LiveTitleStatusPillKind.WHITELIGHT)
            .findViewById<TextView>(R.id.tv_live_title_whitelight_duration)
            ?.hide()
    }

    /**
     * A negative progress removes the pill. Otherwise it shows seconds: 12 gives "12s" and 0 gives
     * "0s".
     */
    fun setSirenDuration(progress: Int) {
        if (progress < 0) {
            removeSirenPill()
            return
        }
        obtainPillView(LiveTitleStatusPillKind.SIREN)
            .findViewById<TextView>(R.id.tv_live_title_siren_duration)
            ?.text = if (progress > 0) {
                "$progress" + "s"
            } else {
                "0s"
            }
    }

    /**
     * Same negative rule as the siren; here the duration text is also made visible, since
     * setWhitelightVisible may have hidden it.
     */
    fun setWhitelightDuration(progress: Int) {
        if (progress < 0) {
            removeWhitelightPill()
            return
        }
        obtainPillView(LiveTitleStatusPillKind.WHITELIGHT)
            .findViewById<TextView>(R.id.tv_live_title_whitelight_duration)
            ?.apply {
                show()
                text = if (progress > 0) {
                    "$progress" + "s"
                } else {
                    "0s"
                }
            }
    }

    fun setLocatePtzVisible(isVisible: Boolean) {
        if (isVisible) {
            obtainPillView(LiveTitleStatusPillKind.LOCATE_PTZ)
        } else {
            removeLocatePtzPill()
        }
    }

    fun hideLocatePtz() {
        setLocatePtzVisible(false)
    }

    fun removeLocatePtzPill() {
        removePill(LiveTitleStatusPillKind.LOCATE_PTZ)
    }

    fun setVlogVisible(isShow: Boolean) {
        if (isShow) {
            obtainPillView(LiveTitleStatusPillKind.VLOG)
        } else {
            removeVlogPill()
        }
    }

    fun removeVlogPill() {
        removePill(LiveTitleStatusPillKind.VLOG)
    }

    /**
     * The text is blanked before the entry is dropped; a later setSirenDuration inflates a fresh
     * pill.
     */
    fun removeSirenPill() {
        pillViews[LiveTitleStatusPillKind.SIREN]
            ?.findViewById<TextView>(R.id.tv_live_title_siren_duration)
            ?.text = ""
        removePill(LiveTitleStatusPillKind.SIREN)
    }

    fun removeWhitelightPill() {
        pillViews[LiveTitleStatusPillKind.WHITELIGHT]
            ?.findViewById<TextView>(R.id.tv_live_title_whitelight_duration)
            ?.text = ""
        removePill(LiveTitleStatusPillKind.WHITELIGHT)
    }

    fun setTrackingVisible(isVisible: Boolean) {
        trackingText.setVisibleOrGone(isVisible)
        // The title shrinks while the tracking label is shown
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isVisible) 14f else 17f)
    }

    fun stopRecording() {
        removeRecordPill()
    }

    /**
     * The timer and the blink stop before the pill goes, so neither keeps running for a view that
     * has left the row. The timer stays non-null, and startRecordingBlink restarts the same
     * instance.
     */
    fun removeRecordPill() {
        durationTimer?.stop()
        blinkAnimator?.cancel()
        blinkAnimator = null
        pillViews[LiveTitleStatusPillKind.RECORD]?.findViewById<TextView>(R.id.tv_recording)?.hide()
        removePill(LiveTitleStatusPillKind.RECORD)
    }

    /**
     * Uses setIntercomSelected(false) rather than removeIntercomPill so the talk animation is
     * cancelled as well. Each step fires onPillsRemoved only if that pill existed.
     */
    fun reset() {
        removeRecordPill()
        setIntercomSelected(false)
        removeSirenPill()
        removeWhitelightPill()
        removeVlogPill()
        removeLocatePtzPill()
    }

    /**
     * Also requires the scroll row to be visible, so after setShown(false) this is false even with
     * pills present.
     */
    fun hasVisiblePills() = statusPillsLayout.childCount > 0 && statusScroll.visibility == View.VISIBLE

    /**
     * Does nothing for an absent kind, so the visibility update and onPillsRemoved run only on a
     * real removal.
     */
    private fun removePill(kind: LiveTitleStatusPillKind) {
        pillViews.remove(kind)?.let {
            statusPillsLayout.removeView(it)
            updatePillVisibility()
            onPillsRemoved?.invoke()
        }
    }

    // Returns the pill for the kind, inflating it if needed, and places it first in the pill row
    private fun obtainPillView(kind: LiveTitleStatusPillKind): View {
        val existing = pillViews.get(kind)
        if (existing != null) {
            // A pill already in the row keeps its place and is not moved to the front.
            if (existing.parent == statusPillsLayout) {
                updatePillVisibility()
                return existing
            }
            (existing.parent as? ViewGroup)?.removeView(existing)
            statusPillsLayout.addView(existing, 0)
            updatePillVisibility()
            return existing
        }
        // Inserted at index 0, so the newest pill is leftmost. Example: record, then siren gives
        // [siren, record].
        return layoutInflater.inflate(getPillLayoutRes(kind), statusPillsLayout, false).apply {
            bindPillClickListener(this, kind)
            pillViews.put(kind, this)
            statusPillsLayout.addView(this, 0)
            updatePillVisibility()
        }
    }

    private fun getPillLayoutRes(kind: LiveTitleStatusPillKind) = when (kind) {
        LiveTitleStatusPillKind.INTERCOM -> R.layout.preview_live_title_pill_intercom
        LiveTitleStatusPillKind.RECORD -> R.layout.preview_live_title_pill_record
        LiveTitleStatusPillKind.SIREN -> R.layout.preview_live_title_pill_siren
        LiveTitleStatusPillKind.WHITELIGHT -> R.layout.preview_live_title_pill_whitelight
        LiveTitleStatusPillKind.VLOG -> R.layout.preview_live_title_pill_vlog
        LiveTitleStatusPillKind.LOCATE_PTZ -> R.layout.preview_live_title_pill_locate_ptz
    }

    /**
     * Every kind is bound to the same shared listener, which receives the pill's root view.
     */
    private fun bindPillClickListener(view: View, kind: LiveTitleStatusPillKind) {
        when (kind) {
            LiveTitleStatusPillKind.INTERCOM -> view.setOnClickListener(clickListener)
            LiveTitleStatusPillKind.RECORD -> view.setOnClickListener(clickListener)
            LiveTitleStatusPillKind.SIREN -> view.setOnClickListener(clickListener)
            LiveTitleStatusPillKind.WHITELIGHT -> view.setOnClickListener(clickListener)
            LiveTitleStatusPillKind.VLOG -> view.setOnClickListener(clickListener)
            LiveTitleStatusPillKind.LOCATE_PTZ -> view.setOnClickListener(clickListener)
        }
    }

    private fun getIntercomTalkView(): CustomColorLottieView? =
        pillViews[LiveTitleStatusPillKind.INTERCOM]?.findViewById(R.id.pill_live_status_intercom_talk)

    fun getRecordingText(): TextView? =
        pillViews[LiveTitleStatusPillKind.RECORD]?.findViewById(R.id.tv_recording)

    /**
     * Example: the first pill gives childCount 1, so the scroll row shows, the title layout goes
     * and onPillsVisible fires. A second pill fires nothing, because hasPills is already true.
     * Removing the last pill restores the title layout and clears hasPills.
     */
    private fun updatePillVisibility() {
        val hasVisiblePills = statusPillsLayout.childCount > 0
        statusScroll.setVisibleOrGone(hasVisiblePills)
        statusPillsLayout.setVisibleOrGone(hasVisiblePills)
        titleLayout.setVisibleOrGone(!hasVisiblePills)
        updateScrollEdge()
        if (hasVisiblePills && !hasPills) {
            onPillsVisible?.invoke()
        }
        hasPills = hasVisiblePills
    }

    // Shows the scroll edge only when the pills are wider than the scroll area
    private fun updateScrollEdge() {
        if (statusScroll.visibility != View.VISIBLE) {
            statusScrollEdge.hide()
            return
        }
        // Width is 0 before the first layout pass; the edge stays hidden until the global layout
        // listener runs this again.
        val scrollWidth = statusScroll.width
        if (scrollWidth <= 0) {
            statusScrollEdge.hide()
            return
        }
        // The edge only makes sense while the pill row sits directly inside this scroll view.
        if (statusPillsLayout.parent != statusScroll) {
            statusScrollEdge.hide()
            return
        }
        val combinedPillsWidth = statusPillsLayout.width
        if (combinedPillsWidth <= 0) {
            statusScrollEdge.hide()
            return
        }
        // Example: scroll width 300 with padding 10 and 10 leaves 280. Pills 320 wide exceed it,
        // so the edge shows.
        val availableWidth = scrollWidth - statusScroll.paddingLeft - statusScroll.paddingRight
        statusScrollEdge.setVisibleOrGone(combinedPillsWidth > availableWidth)
    }

    /**
     * The name is trimmed and upper-cased, so " pet_care " matches PET_CARE. OTHER or any unknown
     * name clears the drawable and hides the image.
     */
    fun bindSceneImage(sceneName: String) {
        val imageRes = when (sceneName.trim().uppercase()) {
            "STORE_MONITORING" -> R.drawable.live_feature_bg_store
            "DOOR_BELL_LOCK" -> R.drawable.live_feature_bg_door
            "INDOOR_MONITORING" -> R.drawable.live_feature_bg_indoor
            "CHILD_CARE" -> R.drawable.live_feature_bg_child
            "PET_CARE" -> R.drawable.live_feature_bg_pet
            "ELDERLY_CARE" -> R.drawable.live_feature_bg_elder
            "ENTRANCE_MONITORING" -> R.drawable.live_feature_bg_apartment
            "MAIN_GATE_MONITORING" -> R.drawable.live_feature_bg_door
            "YARD_MONITORING" -> R.drawable.live_feature_bg_yard
            "OTHER" -> null
            else -> null
        }
        if (imageRes == null) {
            scenePic.setImageDrawable(null)
            scenePic.hide()
        } else {
            scenePic.show()
            scenePic.setImageResource(imageRes)
        }
    }

    private companion object

    // live lock fragment
    /** A second line under the title (the lock's channel name); empty hides it. */
    fun setSubTitle(subTitle: String?) {
        // The view is looked up on each call, not cached like the other views.
        val view = rootView.findViewById<TextView>(R.id.tv_sub_title)
        view.text = subTitle
        view.setVisibleOrGone(!subTitle.isNullOrEmpty())
    }

    /** The lock's title: no sharing and no custom live style. */
    fun setLockStyle(isLock: Boolean) {
        // Uses gone for the share time, unlike setShareTimeVisible, which keeps its space as
        // invisible.
        shareIcon.setVisibleOrGone(!isLock)
        shareTimeText.setVisibleOrGone(!isLock)
        modeSwitchIcon.setVisibleOrGone(!isLock)
    }
    // live preview fragment
    /** The settings ("more") entry of the title; the page hides it while it switches channel. */
    fun setMoreVisible(isShow: Boolean) = settingIcon.setVisibleOrGone(isShow)

    /** The configure (mode switch) entry shows for a channel whose functions are supported. */
    fun setConfigureVisible(isShow: Boolean) = modeSwitchIcon.setVisibleOrGone(isShow)

    /** The device's link is up while the window plays: a link mark follows the title. */
    fun updateLinkState(linked: Boolean) {
        // Places the link mark in the end slot; 0 clears that slot.
        titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (linked) R.drawable.preview_live_play_link else 0, 0)
    }

    // live preview fragment
    /** The status pills are hidden (or shown again when there are some). */
    fun setShown(isShow: Boolean) {
        // Only the scroll row changes; the title layout and hasPills stay as they were. The next
        // pill add or remove calls updatePillVisibility, which shows the row again if there are
        // pills.
        statusScroll.setVisibleOrGone(isShow && statusPillsLayout.childCount > 0)
    }
}
