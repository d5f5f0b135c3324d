package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 通道的本地扩展信息。
 */
public class DHChannelExtra implements Serializable {
}
