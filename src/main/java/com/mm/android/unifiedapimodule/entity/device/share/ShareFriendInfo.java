package com.mm.android.unifiedapimodule.entity.device.share;

import java.io.Serializable;

/**
 * 设备共享的好友。
 */
public class ShareFriendInfo implements Serializable {
}
