package com.mm.lc.media.record.controller

import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl

/** The record page's controller takes the same cover listener as the professional player's. */
typealias CoverRecordChangeListener = PlaybackControllerImpl.CoverRecordChangeListener
