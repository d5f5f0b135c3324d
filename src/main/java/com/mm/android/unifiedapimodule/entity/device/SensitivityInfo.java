/*
 * Carries a detection sensitivity gear as a public string field that callers read and write
 * directly.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 检测灵敏度：当前档位（整数字符串，空表示设备未给出）。
 */
public class SensitivityInfo implements Serializable {

    public String gear;
}
