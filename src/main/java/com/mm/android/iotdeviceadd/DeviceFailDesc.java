package com.mm.android.iotdeviceadd;

/**
 * Why the add flow failed; its name goes into the add reports.
 */
public enum DeviceFailDesc {
    timeOut,
    security_timeout,
    pwdInput,
    serviceError
}
