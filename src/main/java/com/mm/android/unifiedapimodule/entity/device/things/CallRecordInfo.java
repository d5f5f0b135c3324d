package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 门铃呼叫记录。
 */
public class CallRecordInfo implements Serializable {
}
