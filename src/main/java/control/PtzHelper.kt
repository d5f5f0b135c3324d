package control

import androidx.fragment.app.Fragment
import app.media.MediaChannel

/** 页面的云台助手：按窗口号取所控制的通道 */
class PtzHelper(private val fragment: Fragment, private val landscape: Boolean, private val channelOf: (Int) -> MediaChannel?)
