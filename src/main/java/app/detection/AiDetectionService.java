/*
 * Declares asynchronous operations for a channel's smart detection settings: reading and writing
 * detection info, setting, reading and clearing regions and rules, and fetching TalraNor info.
 * Each call names a device and channel and returns nothing; the implementation delivers its result
 * to the supplied Handler. Implementations also take on the ModuleService contract.
 */
package app.detection;

import android.os.Handler;

import app.module.ModuleService;

import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams;
import com.mm.lc.mediasettingsmodule.entity.Region;

import java.util.List;

public interface AiDetectionService extends ModuleService {

    void setAiDetectionInfoAsync(String deviceId, String channelId, AiDetectionInfo aiDetectionInfo,
                                 Handler handler);

    void getAiDetectionInfoAsync(String deviceId, String channelId, AiDetectionReqParams reqParams,
                                 Handler handler);


    /**
     * 设置智能检测区域
     */
    void setAiRegionsAsync(String deviceId, String channelId, List<Region> regions,
                           Handler handler);

    void clearAiRuleAsync(String deviceId, String channelId, String ruleId,
                          Handler handler);

    void getRegionsAsync(String deviceId, String channelId,
                         Handler handler);

    void getTalraNorAsync(String deviceId, String channelId,
                              Handler handler);
}
