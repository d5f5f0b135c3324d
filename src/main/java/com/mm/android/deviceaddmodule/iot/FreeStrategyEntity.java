package com.mm.android.deviceaddmodule.iot;

import java.io.Serializable;

/** The free-trial page's parameters, sent as JSON after the free-trial scheme. */
public class FreeStrategyEntity implements Serializable {
    public String deviceId;
    public String productId;
    public String lan;
    public String enter_from;
}
