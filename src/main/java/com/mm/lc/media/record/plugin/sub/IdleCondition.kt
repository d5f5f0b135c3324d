/*
 * Satisfied only while the plugin's play fragment controller reports no playback.
 */
package com.mm.lc.media.record.plugin.sub

import condition.Condition

class IdleCondition(private val plugin: BusPlugin) : Condition {
    override fun isSatisfied(): Boolean {
        return !plugin.getPlayFragment().getPlayController().isPlaying()
    }
}
