/*
 * Only stores a target view and a callback taking an action type and a count.
 */
package com.mm.lc.baseplaymodule.helper

import android.view.View

class AnimationHelper(private val target: View,
                      private val AnimListener: (actionType: String, times: Int) -> Unit) {

    companion object
}
