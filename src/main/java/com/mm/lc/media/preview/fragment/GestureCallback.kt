package com.mm.lc.media.preview.fragment

import callback.GestureCallbackBase

/** The standard live page's window gestures, under the name the page hands to its player; each hook does what the base does. */
class GestureCallback : GestureCallbackBase()
