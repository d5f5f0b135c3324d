package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 声音摄像头状态。
 */
public class SoundCameraStatusInfo implements Serializable {
}
