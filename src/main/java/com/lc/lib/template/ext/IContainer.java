package com.lc.lib.template.ext;

/**
 * 属于某台设备的列表行：带产品 ID 与设备序列号。
 */
public interface IContainer {

    String getProductId();

    String getDeviceId();
}
