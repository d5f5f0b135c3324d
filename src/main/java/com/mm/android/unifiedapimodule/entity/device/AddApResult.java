package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 添加配件的结果。
 */
public class AddApResult implements Serializable {
}
