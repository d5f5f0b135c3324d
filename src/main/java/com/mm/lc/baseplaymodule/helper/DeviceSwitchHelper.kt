package com.mm.lc.baseplaymodule.helper

/** The video call page's name for the play pages' network check before playing. */
typealias DeviceSwitchHelper = ActivityHelper
