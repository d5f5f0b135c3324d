package com.mm.lc.media.preview.entity

import java.io.Serializable

/**
 * 声光报警摄像机的状态
 */
class SoundCameraStatusInfo : Serializable
