/*
 * channels is null until set, and setChannels keeps the given list itself rather than a copy.
 */
package com.mm.android.iot_play_module.rn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 打开预览的参数：要播放的通道，按给出的顺序。
 */
public class GotoPreviewPara implements Serializable {

    private List<DeviceBasePara> channels;

    public List<DeviceBasePara> getChannels() { return channels; }
    public void setChannels(List<DeviceBasePara> channels) { this.channels = channels; }
}
