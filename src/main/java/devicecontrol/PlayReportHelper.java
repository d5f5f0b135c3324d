/*
 * Each public method builds one request object, fills in the device and channel fields, sends it
 * through the shared ApiClient and converts the typed response into the media settings entities.
 * Queries return those entities, and configs return true once any response data arrives. No state
 * is kept between calls, so the calls can come in any order and each one stands alone.
 */
package devicecontrol;

import com.hsview.client.api.transfer.device.AiDetectionConfig;
import com.hsview.client.api.transfer.device.AiDetectionQuery;
import com.hsview.client.api.transfer.device.CrossLineConfig;
import com.hsview.client.api.transfer.device.CrossLineQuery;
import com.lc.stl.exception.BusinessException;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams;
import com.mm.lc.mediasettingsmodule.entity.DevCrossLine;
import com.mm.lc.mediasettingsmodule.entity.DevCrossLineInfo;
import com.mm.lc.mediasettingsmodule.entity.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import network.ApiClient;

/**
 * The device calls of the media settings pages that go through the cloud's transfer API: a channel's
 * cross lines (CrossLineQuery / CrossLineConfig, each line's ends on the device's grid as the position
 * "x1,y1,x2,y2") and its AI detection regions (AiDetectionQuery / AiDetectionConfig). Each call blocks
 * up to timeout ms and fails with a BusinessException when the cloud gives no answer. A channel id that
 * is not a number is channel 0.
 */
public class PlayReportHelper {

    public DevCrossLine getDevCrossLine(String deviceId, String channelId, int timeout) throws BusinessException {
        int chan = channel(channelId);
        CrossLineQuery request = new CrossLineQuery();
        request.data.deviceId = deviceId;
        // Only this one channel is asked for, but the reply is still filtered by chan below.
        request.data.content.chans = Collections.singletonList(chan);
        CrossLineQuery.Response response = (CrossLineQuery.Response) ApiClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            // A missing response or a missing body becomes BusinessException(9), the same code all
            // four calls use.
            throw new BusinessException(9);
        }
        DevCrossLine crossLine = new DevCrossLine();
        if (response.data.info != null) {
            for (CrossLineQuery.ResponseData.InfoElement info : response.data.info) {
                // Entries for other channels, or with no lines, are skipped, so an empty reply
                // gives a DevCrossLine with an empty list rather than an error.
                if (info.chan != chan || info.lineInfo == null) {
                    continue;
                }
                for (CrossLineQuery.ResponseData.InfoElement.LineInfoElement element : info.lineInfo) {
                    DevCrossLineInfo line = new DevCrossLineInfo();
                    line.name = element.name;
                    try {
                        // A missing or non-numeric rule leaves lineTranRule as DevCrossLineInfo
                        // starts it; Integer.parseInt(null) also throws NumberFormatException, so
                        // a null rule takes the same path.
                        line.lineTranRule = Integer.parseInt(element.rule);
                    } catch (NumberFormatException e) {
                        // the default rule stays
                    }
                    // "10,20,300,40" splits into four parts, giving a start of (10,20) and an end
                    // of (300,40); any other count leaves both points as constructed, but the line
                    // is still added.
                    String[] ends = element.position == null ? new String[0] : element.position.split(",");
                    if (ends.length == 4) {
                        line.lineStartP.set(Float.parseFloat(ends[0]), Float.parseFloat(ends[1]));
                        line.lineEndP.set(Float.parseFloat(ends[2]), Float.parseFloat(ends[3]));
                    }
                    crossLine.crossLineInfoList.add(line);
                }
            }
        }
        return crossLine;
    }

    public boolean setDevCrossLines(String deviceId, String channelId, List<DevCrossLineInfo> crossLineInfoList, int timeout) throws BusinessException {
        CrossLineConfig request = new CrossLineConfig();
        request.data.deviceId = deviceId;
        CrossLineConfig.RequestData.Content.ParamElement param = new CrossLineConfig.RequestData.Content.ParamElement();
        // Non-numeric channel ids map to 0 here too, while the AI calls pass channelId through as
        // text.
        param.channelId = channel(channelId);
        if (crossLineInfoList != null) {
            for (DevCrossLineInfo line : crossLineInfoList) {
                // Null lines are skipped; a null or empty list still sends one param with no
                // lines.
                if (line == null) {
                    continue;
                }
                CrossLineConfig.RequestData.Content.ParamElement.LineInfoElement element = new CrossLineConfig.RequestData.Content.ParamElement.LineInfoElement();
                element.name = line.name;
                element.rule = String.valueOf(line.lineTranRule);
                // Coordinates are rounded to whole numbers, the reverse of the parsing in
                // getDevCrossLine: a start of (10.4, 20.6) and an end of (299.5, 40) give
                // "10,21,300,40".
                element.position = Math.round(line.lineStartP.x) + "," + Math.round(line.lineStartP.y) + ","
                        + Math.round(line.lineEndP.x) + "," + Math.round(line.lineEndP.y);
                param.lineInfo.add(element);
            }
        }
        request.data.content.param.add(param);
        CrossLineConfig.Response response = (CrossLineConfig.Response) ApiClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public AiDetectionInfo aiDetectionQuery(String deviceId, String channelId, AiDetectionReqParams params, int timeout) throws BusinessException {
        AiDetectionQuery request = new AiDetectionQuery();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        // Without params, an empty region list is sent; with params, its region list is passed as
        // given.
        request.data.content.region = params == null ? new ArrayList<>() : params.getRegion();
        AiDetectionQuery.Response response = (AiDetectionQuery.Response) ApiClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AiDetectionInfo info = new AiDetectionInfo();
        // Only car and human are copied into a new Region; when the reply has no region, the info
        // is returned without one being set here.
        if (response.data.region != null) {
            Region region = new Region();
            region.setCar(response.data.region.car);
            region.setHuman(response.data.region.human);
            info.setRegion(region);
        }
        return info;
    }

    public boolean updateAiDetection(String deviceId, String channelId, AiDetectionInfo aiDetectionInfo, int timeout) throws BusinessException {
        AiDetectionConfig request = new AiDetectionConfig();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        // Without info or a region, the request goes out with content.region as the request object
        // starts it.
        if (aiDetectionInfo != null && aiDetectionInfo.getRegion() != null) {
            AiDetectionConfig.RequestData.Content.Region region = new AiDetectionConfig.RequestData.Content.Region();
            region.car = aiDetectionInfo.getRegion().getCar();
            region.human = aiDetectionInfo.getRegion().getHuman();
            request.data.content.region = region;
        }
        AiDetectionConfig.Response response = (AiDetectionConfig.Response) ApiClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Shared parser for the cross line calls: "3" gives 3, while null, "" or "ch1" gives 0.
     */
    private static int channel(String channelId) {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
