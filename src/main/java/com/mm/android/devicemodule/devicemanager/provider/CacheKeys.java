package com.mm.android.devicemodule.devicemanager.provider;

import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;

import java.util.Locale;

/**
 * Turns the cloud's device introduction answer (key and url pairs) into the introduction the add pages show:
 * pictures (a url naming a png, jpg, gif or webp file) apart from texts.
 */
public class CacheKeys {
    public static DeviceIntroductionInfo toIntroductionInfo(IntroductionInfosGetByLanguageModel.ResponseData data) {
        DeviceIntroductionInfo info = new DeviceIntroductionInfo();
        for (IntroductionInfosGetByLanguageModel.ResponseData.IntroductionsElement element : data.introductions) {
            String url = element.url == null ? "" : element.url;
            if (url.toLowerCase(Locale.US).matches(".*\\.(png|jpg|jpeg|gif|webp)(\\?.*)?")) {
                info.getImageInfos().put(element.key, url);
            } else {
                info.getStrInfos().put(element.key, url);
            }
        }
        return info;
    }
}
