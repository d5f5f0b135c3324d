package com.mm.android.messagemodule.saas.entity;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Request of the MQTT connection details: the identifier of the client asking.
 */
public class GetMQTTInfo$RequestData extends DataInfo {
    public String identifier;
}
