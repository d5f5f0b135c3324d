package com.mm.android.unifiedapimodule.entity.device.deviceadd;

import java.io.Serializable;

/**
 * 接口返回的外层包装：data 为业务数据。
 */
public class TransforMode<T> implements Serializable {

    public T data;
}
