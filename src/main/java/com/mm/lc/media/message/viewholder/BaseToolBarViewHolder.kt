/*
 * Base for dialog toolbar holders: subclasses supply the root view, click handling and back
 * handling, and may override the show-condition and refresh hooks that refreshFloatToolBar uses.
 */
package com.mm.lc.media.message.viewholder

import base.BaseDialogView
import android.view.View
import com.mm.lc.baseplaymodule.helper.DelayedAction
import org.koin.core.component.KoinComponent

abstract class BaseToolBarViewHolder : BaseDialogView(), KoinComponent {

    private val showCondition: () -> Boolean = { false }
    private val refreshAction: () -> Unit = {}

    open val refreshActionOld: () -> Unit
        get() = refreshAction

    open fun setClickListener(listener: View.OnClickListener) {}

    /** Back was pressed while the holder shows. */
    open fun onBack() {}

    open fun getRoot(): View = rootView

    var isFloatToolBarEnabled = true

    var isFloatToolBarShown = true

    open val showConditionOld: () -> Boolean
        get() = showCondition

    // Cancels any pending refresh, then refreshes right away or schedules it again.
    fun refreshFloatToolBar(isShow: Boolean? = null) {
        // Both flags are set true on every call, whichever branch runs afterwards.
        isFloatToolBarShown = true
        isFloatToolBarEnabled = true
        (getDelayedActions().get("RefreshFloatToolBar") as DelayedAction?)?.cancel()
        // By default showConditionOld returns false, so only an explicit isShow of false refreshes
        // at once; otherwise the delayed action under that key, if one is registered, is scheduled
        // again.
        if (showConditionOld() || isShow == false) {
            refreshActionOld()
        } else {
            (getDelayedActions().get("RefreshFloatToolBar") as DelayedAction?)?.schedule()
        }
    }
}
