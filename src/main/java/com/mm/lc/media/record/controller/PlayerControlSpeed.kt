package com.mm.lc.media.record.controller

import playcontrol.PlayerControl

/** The play speed as the record page's controller reads it. */
val PlayerControl.playSpeed: Float
    get() = getPlaySpeed()
