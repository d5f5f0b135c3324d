package com.mm.android.iot_play_module.entity;

/** The channel whose offline help is asked for, with its capability refs. */
public class GetOfflineConfigRequest {
    public String productId;
    public String deviceId;
    public String channelId;
    public String refs;

    public GetOfflineConfigRequest(String productId, String deviceId, String channelId, String refs) {
        this.productId = productId;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.refs = refs;
    }
}
