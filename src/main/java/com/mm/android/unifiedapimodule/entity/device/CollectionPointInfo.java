package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 云台收藏点信息。
 */
public class CollectionPointInfo implements Serializable {
}
