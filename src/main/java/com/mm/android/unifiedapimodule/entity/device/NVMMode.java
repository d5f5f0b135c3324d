package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 夜视模式。
 */
public class NVMMode implements Serializable {
}
