package com.mm.android.deviceaddmodule.dispatch.entity;

import java.io.Serializable;

/** The device a self-service unbind (reset) runs for, with the random code and security code it proves ownership with. */
public class SelfUnbindParam implements Serializable {
    public String deviceId;
    public String productId;
    public String selfServiceRandomCode;
    public String identifySecurityCode;
}
