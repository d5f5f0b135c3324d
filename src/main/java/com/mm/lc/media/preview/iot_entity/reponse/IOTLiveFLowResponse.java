/*
 * items starts as an empty ArrayList rather than null. Each FLowData can hold further FLowData in
 * details, forming a tree of cards whose public fields all start null.
 */
package com.mm.lc.media.preview.iot_entity.reponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实时页下方的瀑布流卡片（回放、空间管理、服务市场等）。
 * 列表可含空位：缺少某类卡片时，按序重排后留下的位置为空，展示时跳过。
 */
public class IOTLiveFLowResponse implements Serializable {

    public List<FLowData> items = new ArrayList<>();

    public static class FLowData implements Serializable {
        /** 卡片类型：playback、storageManagement、servicesCard、securityReport… */
        public String type;
        public String skipUrl;
        public List<FLowData> details;
        public String productId;
        public String deviceId;
        public String channelId;
        /** 服务市场卡片的素材 JSON */
        public String response;
    }
}
