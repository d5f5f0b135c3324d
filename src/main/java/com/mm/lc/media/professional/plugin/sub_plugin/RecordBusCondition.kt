package com.mm.lc.media.professional.plugin.sub_plugin

import com.mm.lc.media.professional.plugin.PlaybackPlugin
import condition.Condition
import ext.orFalse

/**
 * Holds when the parent plugin is not in landscape, is a [PlaybackPlugin] at index 2,
 * and the record bus holder is of local type.
 */
class RecordBusCondition internal constructor(private val plugin: PlayRecordVideoPlugin) : Condition {
	override fun check(): Boolean {
		// Any parent that isn't a PlaybackPlugin, or a null record bus holder, yields false.
		return !plugin.getParentPlugin().isLandscape() && ((plugin.getParentPlugin() as? PlaybackPlugin) ?.getSelectedBusIndex() == 2) && plugin.getRecordBusHolder() ?.isLocalType().orFalse()
	}
}
