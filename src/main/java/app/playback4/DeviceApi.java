/*
 * Wraps device-control and record-query calls behind one plugin. Nearly every method follows the
 * same path: fill the data fields of a typed request object, send it with the caller's timeout,
 * then either return a value or throw BusinessException with code 9 when the response or its data
 * is missing. Most calls go through the shared ApiClient singleton. ptzMoveWithHost instead builds
 * its own client for a given host, and getRecordByAlarmId and queryCloudRecords post through an
 * LCApi builder run by HttpRequests. Replies become app entities through RecordMapper, and the
 * class keeps no fields, so each call stands alone on the client side.
 */
package app.playback4;

import app.lifecycle.Plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.hsview.client.api.cloud.record.DeleteCalreRioByRecordIds;
import com.hsview.client.api.cloud.record.DeleteCalreRioByTime;
import com.hsview.client.api.cloud.record.DeleteCondensedRecords;
import com.hsview.client.api.cloud.record.GetCondensedRecordByToken;
import com.hsview.client.api.cloud.record.GetRecordByAlarmId;
import com.hsview.client.api.cloud.record.QueryCalreRioBitmap;
import com.hsview.client.api.cloud.record.QueryCloudRecords;
import com.hsview.client.api.device.pano.GetPanoPictureUrl;
import com.hsview.client.api.device.pano.GetTeltaZoProgress;
import com.hsview.client.api.device.pano.PanoLocationToPtz;
import com.hsview.client.api.device.pano.StartTeltaZo;
import com.hsview.client.api.device.pano.StopTeltaZo;
import com.hsview.client.api.things.control.CallDevAction;
import com.hsview.client.api.things.control.GetZoomFocus;
import com.hsview.client.api.things.control.SetZoomFocus;
import com.hsview.client.api.things.ptz.PtzMove;
import com.hsview.client.api.things.record.GetLocalRecordBitmap;
import com.hsview.client.api.things.record.GetLocalRecords;
import com.hsview.client.api.transfer.alarm.MotionDetectRegionSet;
import com.hsview.client.api.transfer.device.AiDetectionConfig;
import com.hsview.client.api.transfer.device.AiDetectionQuery;
import com.hsview.client.api.transfer.device.CrossLineConfig;
import com.hsview.client.api.transfer.device.CrossLineQuery;
import com.hsview.client.api.transfer.device.CrossRegionConfig;
import com.hsview.client.api.transfer.device.CrossRegionQuery;
import com.hsview.client.api.transfer.doorbell.BellMusicQuery;
import com.hsview.client.api.transfer.doorbell.RingBell;
import com.hsview.client.api.vas.charge.GetImouProtectInfoRealTime;
import com.hsview.client.api.vas.charge.SetImouProtectPop;
import com.hsview.client.api.vas.protect.SetDeviceAbility;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.lc.btl.lf.http.HttpRequestBuilder;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams;
import com.mm.android.playmodule.entity.CrossLineQueryResult;
import com.mm.android.playmodule.entity.DevCrossLineInfo;
import com.mm.android.playmodule.entity.GetRecordResult;
import com.mm.android.playmodule.entity.ImsProtectInfo;
import com.mm.lc.mediasettingsmodule.entity.Region;
import com.mm.android.playmodule.entity.ZoomFocusInfo;
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import app.config2.ServerSettings;
import app.host.HostManager;
import logging.AppLogger;
import app.permission.CollectionUtils;
import util.StringUtils;
import util.AuthUtils;
import reporting.EventReporter;
import dateutil.DateUtils;
import app.record3.RecordConfig;
import network.ApiClient;
import network.HttpRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备服务
 */
public class DeviceApi implements Plugin {
    /**
     * 获取全景画面扫描进度
     *
     * @param deviceId 设备序列号
     * @param timeout  超时时间
     * @return 扫描进度
     * @throws BusinessException 获取失败
     */
    public int getTeltaZoProgress(String deviceId, int timeout) throws BusinessException {
        // Reads the scan progress started by startTeltaZo for one device and returns the server's
        // percent value unchanged.
        GetTeltaZoProgress request = new GetTeltaZoProgress();
        request.data.deviceId = deviceId;
        GetTeltaZoProgress.Response response = (GetTeltaZoProgress.Response) ApiClient.getInstance().request(request, timeout);
        // A null response or null data both end in error 9, so a return value always comes from
        // the server's data block.
        if (response != null && response.data != null) {
            return response.data.percent;
        }
        throw new BusinessException(9);
    }

    /**
     * 调用设备动作
     */
    public boolean callDevAction(String deviceId, String action, int timeout) throws BusinessException {
        // Only the device id and the action string are sent; the action is passed through without
        // any check on its content.
        CallDevAction request = new CallDevAction();
        request.data.deviceId = deviceId;
        request.data.action = action;
        // Unlike most methods here, a null response returns false instead of throwing, and the
        // response data is never read.
        CallDevAction.Response response = (CallDevAction.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null) {
            return true;
        }
        return false;
    }

    /**
     * 根据录像id 获取令牌化录像播放串
     *
     * @param deviceId  设备sn码
     * @param channelId 通道id
     * @param alarmId   报警id
     * @param timeout   超时时间
     * @return RecordInfo
     */
    public RecordInfo getCondensedRecordByToken(String deviceId, String channelId, String alarmId, int timeout) throws BusinessException {
        // Asks for a tokenised playback record tied to one alarm id on a device channel.
        GetCondensedRecordByToken request = new GetCondensedRecordByToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.alarmId = alarmId;
        GetCondensedRecordByToken.Response resp = (GetCondensedRecordByToken.Response) ApiClient.getInstance().request(request, timeout);
        if (resp != null && resp.data != null) {
            // RecordMapper builds the RecordInfo from the reply data; this method adds no fields
            // of its own.
            return RecordMapper.toCondensedRecord(resp.data);
        }
        throw new BusinessException(9);
    }

    /**
     * 云台控制
     *
     * @param deviceId   设备序列号
     * @param channelId  通道号
     * @param horizontal 水平速率
     * @param vertical   垂直速率
     * @param zoom       缩放速率
     * @param duration   持续时间
     * @param timeout    超时时间
     * @return 是否成功
     * @throws BusinessException 获取失败
     */
    public boolean ptzMove(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        // Sends a single pan, tilt and zoom move through the shared client, with a duration for
        // how long the move lasts.
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        // The string concatenation turns a null channelId into the text "null" instead of failing
        // here.
        request.data.channelId = "" + channelId;
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        PtzMove.Response response = (PtzMove.Response) ApiClient.getInstance().request(request, timeout);
        // Success needs a data block in the reply, and any reply that has one yields true; the
        // method never returns false.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 获取变倍变焦的值
     *
     * @param deviceId 设备sn码
     * @param channels 需要变倍变焦的通道
     * @param timeout  超时时间
     * @return 返回的变倍变焦信息
     * @throws BusinessException 获取失败
     */
    public List<ZoomFocusInfo> getZoomFocus(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        // Queries zoom and focus values for several channels of one device in a single request.
        GetZoomFocus request = new GetZoomFocus();
        request.data.deviceId = deviceId;
        request.data.channels = channels;
        GetZoomFocus.Response response = (GetZoomFocus.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            // The device id is passed to the mapper along with the reply, so the returned entries
            // carry the device id of this call.
            return RecordMapper.toZoomFocusList(deviceId, response.data);
        }
        throw new BusinessException(9);
    }

    /**
     * 设置智能侦测
     *
     * @param deviceId         设备sn码
     * @param channelId        通道id
     * @param aiDetectionInfo  ai侦测信息
     * @param timeout          超时时间
     * @return 是否成功或者抛错
     * @throws BusinessException 获取失败
     */
    public boolean setAiDetectionConfig(String deviceId, String channelId, AiDetectionInfo aiDetectionInfo, int timeout) throws BusinessException {
        // aiDetectionInfo must be non-null, since its getters are called without a check.
        AiDetectionConfig request = new AiDetectionConfig();
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        // Mode and dejitter are only copied when non-empty, so empty values leave the request
        // fields at their defaults and are not sent as blanks.
        if (!TextUtils.isEmpty(aiDetectionInfo.getMode())) {
            request.data.content.mode = aiDetectionInfo.getMode();
        }
        if (!TextUtils.isEmpty(aiDetectionInfo.getDejitter())) {
            request.data.content.dejitter = aiDetectionInfo.getDejitter();
        }
        // The region object is always created but only attached when the input has a region, so a
        // missing region leaves the request's region unset.
        AiDetectionConfig.RequestData.Content.Region region = new AiDetectionConfig.RequestData.Content.Region();
        if (aiDetectionInfo.getRegion() != null) {
            region.car = aiDetectionInfo.getRegion().getCar();
            region.human = aiDetectionInfo.getRegion().getHuman();
            request.data.content.region = region;
        }
        AiDetectionConfig.RequestData.Content.Sensitivity sensitivity = new AiDetectionConfig.RequestData.Content.Sensitivity();
        if (aiDetectionInfo.getSensitivity() != null) {
            // Sensitivity values are converted with String.valueOf, so a car sensitivity of 3 is
            // sent as the string "3".
            sensitivity.car = String.valueOf(aiDetectionInfo.getSensitivity().getCar());
            sensitivity.human = String.valueOf(aiDetectionInfo.getSensitivity().getHuman());
            request.data.content.sensitivity = sensitivity;
        }
        // Success is decided only by a non-null reply with data; the returned content is not
        // checked.
        AiDetectionConfig.Response resp = (AiDetectionConfig.Response) ApiClient.getInstance().request(request, timeout);
        if (resp != null && resp.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * 警戒区域检测配置设备
     * @param deviceId  设备sn码
     * @param channelId 通道
     * @param regions   区域信息列表
     * @param timeout   超时时间
     * @return 是否成功
     * @throws BusinessException 获取失败
     */
    public boolean setCrossRegionConfig(String deviceId, String channelId, List<Region> regions, int timeout) throws BusinessException {
        // Builds one parameter element for the channel and fills it with the given alarm regions.
        CrossRegionConfig request = new CrossRegionConfig();
        request.data.deviceId = deviceId;
        CrossRegionConfig.RequestData.Content.ParamElement param = new CrossRegionConfig.RequestData.Content.ParamElement();
        // With a null regions list the element is still added below, but with its channelId and
        // regions left at their defaults.
        if (regions != null) {
            // Integer.valueOf throws NumberFormatException for a non-numeric channelId, before any
            // request is sent.
            param.channelId = Integer.valueOf(channelId);
            List<CrossRegionConfig.RequestData.Content.ParamElement.RegionsElement> newRegions = new ArrayList<>();
            for (Region region : regions) {
                CrossRegionConfig.RequestData.Content.ParamElement.RegionsElement element = new CrossRegionConfig.RequestData.Content.ParamElement.RegionsElement();
                element.name = region.getName();
                // Each region's motion value is sent as the element's points, and its name is
                // kept, in list order.
                element.points = region.getMotion();
                newRegions.add(element);
            }
            param.regions = newRegions;
        }
        // Exactly one parameter element goes into the request per call, covering a single channel.
        request.data.content.param.add(param);
        CrossRegionConfig.Response response = (CrossRegionConfig.Response)ApiClient.getInstance().request(request , timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * 配置越线检测
     * @param channelId 通道Id，非数字时按0处理
     * @param crossLineInfoList 边界线区域信息
     * @return 是否配置配置成功
     */
    public boolean setCrossLineConfig(@NonNull String deviceId, @NonNull String channelId, @NonNull ArrayList<DevCrossLineInfo> crossLineInfoList, int timeout) throws BusinessException {
        // crossLineInfoList must be non-null because size() is called on it before any check.
        AppLogger.info("setDevCrossLine - crossLineInfoList: " + crossLineInfoList.size());
        CrossLineConfig request = new CrossLineConfig();
        request.data.deviceId = deviceId;
        // A fresh Content object is set here, so the parameter list added below starts from that
        // new content.
        request.data.content = new CrossLineConfig.RequestData.Content();
        CrossLineConfig.RequestData.Content.ParamElement param = new CrossLineConfig.RequestData.Content.ParamElement();
        // For example "2" becomes channel 2, while "a1" or "" becomes channel 0, so no parse
        // exception can occur.
        param.channelId = StringUtils.isDigits(channelId)?Integer.parseInt(channelId):0;
        // An empty list still sends one parameter for the channel, with no lines in it.
        if (!CollectionUtils.isEmpty(crossLineInfoList)) {
            for (DevCrossLineInfo devCrossLineInfo : crossLineInfoList) {
                CrossLineConfig.RequestData.Content.ParamElement.LineInfoElement lineInfo = new CrossLineConfig.RequestData.Content.ParamElement.LineInfoElement();
                lineInfo.name = devCrossLineInfo.name;
                lineInfo.rule = devCrossLineInfo.rule;
                lineInfo.position = devCrossLineInfo.position;
                // Each line keeps its name, rule and position, and lines are added in input order.
                param.lineInfo.add(lineInfo);
            }
        }
        // Only one parameter element is sent per call, for the one parsed channel.
        request.data.content.param.add(param);

        CrossLineConfig.Response response = (CrossLineConfig.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * 获取越线检测配置
     * @param deviceId 设备SN
     * @param channelId 通道Id，非数字时按0处理
     * @return 区域信息
     */
    public CrossLineQueryResult getCrossLineInfo(@NonNull String deviceId, @NonNull String channelId, int timeout) throws BusinessException {
        // Applies the same channel rule as setCrossLineConfig: a non-digit channelId queries
        // channel 0.
        List<Integer> channels = new ArrayList<>();
        int chan = 0;
        if (StringUtils.isDigits(channelId)) {
            chan = Integer.parseInt(channelId);
        }
        channels.add(chan);
        CrossLineQuery crossLineQuery = new CrossLineQuery();
        crossLineQuery.data.deviceId = deviceId;
        crossLineQuery.data.content.chans = channels;
        CrossLineQuery.Response crossLineQueryResponse = (CrossLineQuery.Response) ApiClient.getInstance().request(crossLineQuery, timeout);
        // Only a missing response or data is an error; an empty info list yields an empty result
        // instead.
        if (crossLineQueryResponse == null || crossLineQueryResponse.data == null) {
            throw new BusinessException(9);
        }
        // The raw reply body is logged after the null check, so getBody is only called on a
        // non-null response.
        AppLogger.info("getDevCrossLine - response: " + crossLineQueryResponse.getBody());
        CrossLineQueryResult crossLineQueryResult = new CrossLineQueryResult();
        List<CrossLineQuery.ResponseData.InfoElement> infoElementList = crossLineQueryResponse.data.info;
        if (infoElementList != null && infoElementList.size() > 0) {
            for (CrossLineQuery.ResponseData.InfoElement infoElement : crossLineQueryResponse.data.info) {
                // Only entries for the queried channel are used; if several entries match, their
                // gray borders and lines are all appended to the same result.
                if (infoElement.chan == chan) {
                    crossLineQueryResult.channel = infoElement.chan;
                    List<Integer> grayBorderList = infoElement.grayBorder;
                    if (grayBorderList != null) {
                        crossLineQueryResult.grayBorder.addAll(grayBorderList);
                    }
                    List<CrossLineQuery.ResponseData.InfoElement.LineInfoElement> lineInfoElementList = infoElement.lineInfo;
                    if (lineInfoElementList != null && lineInfoElementList.size() > 0) {
                        List<DevCrossLineInfo> crossLineInfoList = new ArrayList<>();
                        for (CrossLineQuery.ResponseData.InfoElement.LineInfoElement infoElement1 : infoElement.lineInfo) {
                            // The constructor takes rule, name and position in that order, which
                            // differs from the order the fields are read in setCrossLineConfig.
                            DevCrossLineInfo devCrossLineInfo = new DevCrossLineInfo(infoElement1.rule, infoElement1.name, infoElement1.position);
                            crossLineInfoList.add(devCrossLineInfo);
                        }
                        crossLineQueryResult.lineInfoList.addAll(crossLineInfoList);
                    }
                }
            }
        }
        // When nothing matches, the result is returned with its default channel and empty lists.
        return crossLineQueryResult;
    }

    /**
     * 按月查询云录像是否有录像
     *
     * @param deviceId  设备sn码
     * @param channelId 通道id
     * @param type      云录像事件类型  null 为全部
     * @param timeout   超时时间
     * @return 云录像bitmap
     * @throws BusinessException
     */
    public boolean[] queryCalreRioBitmap(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type, int timeout) throws BusinessException {
        // Asks whether cloud records exist on each day of one month and returns the server bitmap
        // as a boolean array.
        QueryCalreRioBitmap request = new QueryCalreRioBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        // A null type is sent as an empty string, so the query covers all event types as the doc
        // comment states.
        request.data.type = type == null ? "" : type.getDescription();
        QueryCalreRioBitmap.Response resp = (QueryCalreRioBitmap.Response) ApiClient.getInstance().request(request, timeout);
        if (resp != null && resp.data != null) {
            // Turning the bitmap into the boolean array is left to RecordMapper.toRecordBitmap.
            return RecordMapper.toRecordBitmap(resp.data.bitmap);
        }
        throw new BusinessException(9);
    }

    /**
     * Sends the same move as ptzMove, but to an explicit host over a newly created client with
     * credentials from HostManager, and tagged with the reporter's topic.
     */
    public boolean ptzMoveWithHost(String deviceId, String channelId, String host, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        request.data.channelId = "" + channelId;
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        // Keep-alive is set on this request only; the shared-client ptzMove does not set it.
        request.setKeepAlive(1);
        String topic = EventReporter.getTopic();
        ApiClient client = ApiClient.create(true);
        // host must be non-null; for example "a.b:443" sets the second argument to 1 and
        // "a.b:8080" sets it to 0.
        client.setHost(host, host.endsWith(":443") ? 1 : 0);
        String token = HostManager.Companion.getInstance().getUsername();
        String key = HostManager.Companion.getInstance().getPassword();
        // A username such as "token/abc" is rewritten to "uuid\abc" before use, while other
        // usernames are passed through unchanged.
        if (token.startsWith("token/")) {
            token = "uuid\\" + token.replace("token/", "");
        }
        client.setAuth(token, key);
        // requestWithTopic sends the topic taken from EventReporter with the request on this
        // dedicated client.
        PtzMove.Response response = (PtzMove.Response) client.requestWithTopic(request, topic, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 根据记录id删除云录像
     *
     * @param recordInfoList 录像列表
     * @param deviceId       设备的唯一标识
     * @param channelId      通道
     * @param type           时间类型
     * @return 是否删除成功
     * @throws BusinessException 删除失败
     */
    public boolean deleteCloudRecordsByIds(List<RecordInfo> recordInfoList, String deviceId, String channelId, String type, int timeout) throws BusinessException {
        // recordInfoList must be non-null, since it is iterated without a check; an empty list
        // sends a request with no records.
        DeleteCalreRioByRecordIds request = new DeleteCalreRioByRecordIds();
        for (RecordInfo recordInfo : recordInfoList) {
            DeleteCalreRioByRecordIds.RequestData.RecordsElement element = new DeleteCalreRioByRecordIds.RequestData.RecordsElement();
            // Each record is identified by its id together with its region, so both must be set on
            // the RecordInfo.
            element.recordId = recordInfo.getId();
            element.region = recordInfo.getRegion();
            request.data.records.add(element);
        }
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.type = type;
        // The device, channel and type fields are filled after the record list; the order does not
        // matter because the request is only sent here.
        DeleteCalreRioByRecordIds.Response resp = (DeleteCalreRioByRecordIds.Response) ApiClient.getInstance().request(request, timeout);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean setDeviceAbility(long userId, String deviceId, String channelId, String productId,
                                    String deviceVendor, String accessType, String deviceAbility,
                                    String channelAbility, String channelNum, int timeout) throws BusinessException {
        // Sends capability strings for a device and channel on behalf of the given user id.
        SetDeviceAbility request = new SetDeviceAbility();
        request.data.deviceId = deviceId;
        request.data.userId = userId;
        request.data.channelId = channelId;
        // An empty or null productId is left unset rather than sent as a blank value.
        if (!TextUtils.isEmpty(productId)) {
            request.data.productId = productId;
        }
        request.data.deviceVendor = deviceVendor;
        request.data.accessType = accessType;
        request.data.deviceAbility = deviceAbility;
        request.data.channelAbility = channelAbility;
        request.data.channelNum = channelNum;
        SetDeviceAbility.Response response = (SetDeviceAbility.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    public boolean ringBell(String deviceId, int ringIndex, int timeout) throws BusinessException {
        // Plays the ringtone at the given index on the device.
        RingBell request = new RingBell();
        request.data.deviceId = deviceId;
        request.data.content.index = ringIndex;
        RingBell.Response response = (RingBell.Response) ApiClient.getInstance().request(request, timeout);
        // Any non-null reply counts as success, even without data; only a null reply throws error
        // 9.
        if (response != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    public ImsProtectInfo getProtectInfo(long userId, String countryCode, String deviceId, String
            channelId, String deviceVendor, String deviceModel, String accessType, int timeout) throws BusinessException {
        // Requests the real-time protection info for one device channel, scoped by user and
        // country code.
        GetImouProtectInfoRealTime request = new GetImouProtectInfoRealTime();
        request.data.userId = userId;
        request.data.countryCode = countryCode;
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.deviceVendor = deviceVendor;
        request.data.deviceModel = deviceModel;
        request.data.accessType = accessType;
        GetImouProtectInfoRealTime.Response resp = (GetImouProtectInfoRealTime.Response) ApiClient.getInstance().request(request, timeout);
        if (resp != null && resp.data != null) {
            // The reply data is converted generically into ImsProtectInfo through a Gson
            // TypeToken, so field names must match between the two types.
            return (ImsProtectInfo) RecordMapper.convert(resp.data, new TypeToken<ImsProtectInfo>() {
            }.getType());
        }
        throw new BusinessException(9);
    }

    public ZoomFocusInfo setZoomFocus(String deviceId, String channelId, String type, double zoomFocal, int timeout) throws BusinessException {
        // Sets the zoom or focus value named by type on one channel and returns the value the
        // device reports back.
        SetZoomFocus request = new SetZoomFocus();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.zoomFocus = zoomFocal;
        request.data.type = type;
        SetZoomFocus.Response resp = (SetZoomFocus.Response) ApiClient.getInstance().request(request, timeout);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        // channelId is parsed only after the request has been sent, so a non-numeric id still
        // reaches the server and then ends in error 9.
        int channel;
        try {
            channel = Integer.parseInt(channelId);
        } catch (NumberFormatException ex) {
            throw new BusinessException(9);
        }
        ZoomFocusInfo zoomFocusInfo = new ZoomFocusInfo();
        zoomFocusInfo.setChannel(channel);
        // The returned zoomFocus comes from the reply, not from the zoomFocal argument, so it
        // reflects what the device applied.
        zoomFocusInfo.setZoomFocus(resp.data.zoomFocus);
        zoomFocusInfo.setDeviceId(deviceId);
        return zoomFocusInfo;
    }

    public boolean startTeltaZo(String deviceId, String secretKey, int timeout) throws BusinessException {
        // Starts a scan whose progress getTeltaZoProgress reads and which stopTeltaZo ends.
        StartTeltaZo request = new StartTeltaZo();
        request.data.deviceId = deviceId;
        // The caller's secret key is not sent as given; it is HMAC-signed with the configured sign
        // key and the device id through AuthUtils.
        request.data.secretKey = AuthUtils.signHmac(ServerSettings.getInstance().getSignKey(), secretKey, deviceId);
        StartTeltaZo.Response response = (StartTeltaZo.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            return true;
        } else {
            throw new BusinessException(9);
        }
    }

    public boolean setProtectPop(String deviceId, String productId, String channelId, String operateType,
                                 String vasCurrentStatus, int timeout) throws BusinessException {
        // Sends the protection popup operation and current service status for a device channel;
        // all fields are passed through as given.
        SetImouProtectPop request = new SetImouProtectPop();
        request.data.deviceId = deviceId;
        request.data.productId = productId;
        request.data.channelId = channelId;
        request.data.operateType = operateType;
        request.data.vasCurrentStatus = vasCurrentStatus;
        SetImouProtectPop.Response resp = (SetImouProtectPop.Response) ApiClient.getInstance().request(request, timeout);
        if (resp != null && resp.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    public List<Region> getCrossRegions(String deviceId, String channelId, int timeout) throws BusinessException {
        // Reads the alarm regions configured on one channel of a device.
        CrossRegionQuery request = new CrossRegionQuery();

        List<Integer> chans = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException for a non-numeric channelId before the
        // request is sent, unlike getCrossLineInfo, which falls back to 0.
        chans.add(Integer.valueOf(channelId));
        request.data.content.chans = chans;
        request.data.deviceId = deviceId;

        CrossRegionQuery.Response response = (CrossRegionQuery.Response) ApiClient.getInstance().request(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<Region> regions = new ArrayList<>();
        // Only info entries for the requested channel are kept, and regions from every matching
        // entry are joined in reply order.
        for (CrossRegionQuery.ResponseData.InfoElement e : response.data.info) {
            if (e.chan == Integer.valueOf(channelId).intValue()) {
                for (CrossRegionQuery.ResponseData.InfoElement.RegionsElement element : e.regions) {
                    Region region = new Region();
                    region.setName(element.name);
                    // Each reply region's points become the region's motion value, the reverse of
                    // the mapping in setCrossRegionConfig.
                    region.setMotion(element.points);
                    regions.add(region);
                }
            }
        }
        // An empty list is returned when no entry matches the channel.
        return regions;
    }

    public boolean setMotionDetectRegion(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        // The region string is sent as given, with no parsing or checking here.
        MotionDetectRegionSet request = new MotionDetectRegionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.region = region;
        MotionDetectRegionSet.Response response = (MotionDetectRegionSet.Response) ApiClient.getInstance().request(request, timeout);
        // Any non-null reply is treated as success; data is not required.
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    public boolean deleteCondensedRecords(String deviceId, String channelId, List<RecordInfo> recordInfos, int timeout) throws BusinessException {
        // Deletes condensed records by numeric id for one device channel.
        DeleteCondensedRecords deleteCondensedRecords = new DeleteCondensedRecords();
        List<Long> ids = new ArrayList<>();
        // A null list sends an empty id list instead of failing.
        if (recordInfos != null) {
            for (RecordInfo recordInfo : recordInfos) {
                // Each record id is converted with Long.valueOf, so every id must hold a value
                // that converts to a long.
                ids.add(Long.valueOf(recordInfo.getId()));
            }
        }
        deleteCondensedRecords.data.recordIds = ids;
        deleteCondensedRecords.data.deviceId = deviceId;
        deleteCondensedRecords.data.channelId = channelId;
        DeleteCondensedRecords.Response response = (DeleteCondensedRecords.Response) ApiClient.getInstance().request(deleteCondensedRecords, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    public boolean deleteCloudRecordsByTime(String channelId, long beginTime, long endTime,
                                            String deviceId, String type, int timeout) throws BusinessException {
        // Deletes cloud records of one type within a time range on a device channel.
        DeleteCalreRioByTime request = new DeleteCalreRioByTime();
        request.data.channelId = channelId;
        // Both epoch values are turned into date-time strings by DateUtils.formatDateTime before
        // sending, as the request takes local begin and end times.
        request.data.localBeginTime = DateUtils.formatDateTime(beginTime);
        request.data.localEndTime = DateUtils.formatDateTime(endTime);
        request.data.deviceId = deviceId;
        request.data.type = type;
        DeleteCalreRioByTime.Response response = (DeleteCalreRioByTime.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * 获取全景画面下载地址
     *
     * @param deviceId 设备序列号
     * @param timeout  超时时间
     * @return 下载地址
     * @throws BusinessException 获取失败
     */
    public String getPanoPictureUrl(String deviceId, int timeout) throws BusinessException {
        // Returns the download URL of the device's panorama picture as the server gives it.
        GetPanoPictureUrl request = new GetPanoPictureUrl();
        request.data.deviceId = deviceId;
        GetPanoPictureUrl.Response response = (GetPanoPictureUrl.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            // A reply with data but a null url returns null rather than throwing.
            return response.data.url;
        }
        throw new BusinessException(9);
    }

    public RecordInfo getRecordByAlarmId(
            String deviceId,
            int channelId,
            String alarmId,
            String type,
            int timeoutSeconds) throws BusinessException {
        // This call does not use ApiClient; it builds an LCApi POST for the named method with the
        // response data class so the reply body is parsed into that type.
        HttpRequestBuilder builder = LCApi.POST("cloud.record.GetRecordByAlarmId",
                GetRecordByAlarmId.ResponseData.class);
        // The request object is only used to hold the fields; just its data block is passed to
        // HttpRequests.execute.
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceId;
        request.data.alarmId = alarmId;
        // The int channel is sent as a string, for example 1 becomes "1".
        request.data.channelId = String.valueOf(channelId);
        request.data.type = type;
        HttpResponse response = HttpRequests.execute(builder, request.data, timeoutSeconds);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        // The mapper receives the device id and type as well, because the reply data alone is
        // passed without them.
        return RecordMapper.toAlarmRecord((GetRecordByAlarmId.ResponseData) response.data(), deviceId, type);
    }

    public GetRecordResult getLocalRecords(RecordConfig parameter, int timeoutSeconds) throws BusinessException {
        // Maps the config's event type to the device's record type: DeviceEvent or DeviceDetect
        // give "videomotion", DeviceManual or DeviceNormal give "normal", DeviceHeaderDetect or
        // DeviceHuman give "human", and any other type keeps "all".
        String type = "all";
        if (parameter.getEventType() == RecordInfo.RecordEventType.DeviceEvent || parameter.getEventType() == RecordInfo.RecordEventType.DeviceDetect) {
            type = "videomotion";
        } else if (parameter.getEventType() == RecordInfo.RecordEventType.DeviceManual || parameter.getEventType() == RecordInfo.RecordEventType.DeviceNormal) {
            type = "normal";
        } else if (parameter.getEventType() == RecordInfo.RecordEventType.DeviceHeaderDetect
                || parameter.getEventType() == RecordInfo.RecordEventType.DeviceHuman) {
            type = "human";
        }
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = parameter.getFilePath();
        request.data.channelId = "" + parameter.getCount();
        request.data.type = type;
        request.data.beginTime = DateUtils.formatDateTime(parameter.getDuration());
        request.data.endTime = DateUtils.formatDateTime(parameter.getEndTime());
        // start and limit set which slice of the record list the device returns.
        request.data.start = parameter.getSpeed();
        request.data.limit = parameter.getTimeout();

        // A session id is only sent when the config holds a non-empty value for it, so a first
        // query goes without one.
        if (!TextUtils.isEmpty(parameter.getLocalPath())) {
            request.data.sessionId = parameter.getLocalPath();
        }
        GetLocalRecords.Response response = (GetLocalRecords.Response) ApiClient.getInstance().request(request, timeoutSeconds);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        GetRecordResult result = new GetRecordResult();
        // The session id from the reply is stored in the result next to the mapped records, so a
        // caller can send it back on a later query.
        result.setSessionId(response.data.sessionId);
        // The original config is passed to the mapper as well as the reply data, so it can supply
        // values the reply does not repeat.
        result.setRecordInfos(RecordMapper.toLocalRecords(response.data, parameter));
        return result;
    }

    /**
     * No setup is done when the plugin is initialised; every method builds what it needs on each
     * call.
     */
    @Override
    public void init(Context context) {}

    public List<RecordInfo> queryCloudRecords(RecordConfig recordConfig, int timeoutSeconds) throws BusinessException {
        // Like getRecordByAlarmId, this goes through an LCApi POST and HttpRequests rather than
        // the shared ApiClient.
        HttpRequestBuilder builder = LCApi.POST("cloud.record.QueryCloudRecords",
                QueryCloudRecords.ResponseData.class);
        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = recordConfig.getFilePath();
        request.data.channelId = "" + recordConfig.getCount();
        request.data.localBeginTime = DateUtils.formatDateTime(recordConfig.getDuration());
        request.data.localEndTime = DateUtils.formatDateTime(recordConfig.getEndTime());
        // A record id of -1 is always sent, so the query is bounded only by the time range and
        // count.
        request.data.recordId = -1L;
        request.data.count = recordConfig.getChannel();
        // The event type must be non-null here, because its description is read without the null
        // check used by the bitmap queries.
        request.data.type = recordConfig.getEventType().getDescription();
        HttpResponse response = HttpRequests.execute(builder, request.data, timeoutSeconds);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        // Only the records list of the reply is mapped, together with the config; other reply
        // fields are not used.
        return RecordMapper.toCloudRecords(((QueryCloudRecords.ResponseData) response.data()).records, recordConfig);
    }

    public AiDetectionInfo getAiDetection(String deviceId, String channelId, AiDetectionReqParams parameters, int timeout) throws BusinessException {
        // Queries AI detection settings for one channel; parameters must be non-null as its
        // getters are called directly.
        AiDetectionQuery request = new AiDetectionQuery();
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        request.data.content.sensitivity = parameters.getSensitivity();
        request.data.content.args = parameters.getArgs();
        request.data.content.region = parameters.getRegion();
        AiDetectionQuery.Response response = (AiDetectionQuery.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            // The reply data is converted generically into AiDetectionInfo, the same type
            // setAiDetectionConfig takes as input.
            return (AiDetectionInfo) RecordMapper.convert(response.data, new TypeToken<AiDetectionInfo>() {
            }.getType());
        }
        throw new BusinessException(9);
    }

    public boolean panoLocationToPtz(String deviceId, int panoX, int panoY, int timeout) throws BusinessException {
        // Asks the device to turn its pan and tilt toward a point chosen on the panorama picture.
        PanoLocationToPtz request = new PanoLocationToPtz();

        request.data.deviceId = deviceId;
        request.data.panoX = panoX;
        request.data.panoY = panoY;

        // Success requires a reply with data; the coordinates are sent unchanged.
        PanoLocationToPtz.Response response = (PanoLocationToPtz.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    public boolean[] getLocalRecordBitmap(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type, int timeout) throws BusinessException {
        // The device-storage counterpart of queryCalreRioBitmap, returning one month's bitmap from
        // the device's local records.
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        // A null type is sent as an empty string, the same rule as queryCalreRioBitmap.
        request.data.type = type == null ? "" : type.getDescription();
        GetLocalRecordBitmap.Response resp = (GetLocalRecordBitmap.Response) ApiClient.getInstance().request(request, timeout);
        if (resp != null && resp.data != null) {
            // Reuses the same bitmap conversion as the cloud query, so both return arrays of the
            // same form.
            return RecordMapper.toRecordBitmap(resp.data.bitmap);
        }

        throw new BusinessException(9);
    }

    public RingstoneConfig getRingstoneConfig(String deviceId, String chan, String relateType, int timeout) throws BusinessException {
        // Reads ringtone settings for one channel; the device id is sent twice, once as the device
        // id and once as the content's sn.
        BellMusicQuery request = new BellMusicQuery();
        request.data.deviceId = deviceId;
        request.data.content.sn = deviceId;
        request.data.content.chan = chan;
        request.data.content.relateType = relateType;

        BellMusicQuery.Response response = (BellMusicQuery.Response) ApiClient.getInstance().request(request, timeout);
        // Only a null reply throws; a reply without data is still passed to the converter.
        if (response == null) {
            throw new BusinessException(9);
        }
        return (RingstoneConfig) RecordMapper.convert(response.data, new TypeToken<RingstoneConfig>() {
        }.getType());
    }

    /**
     * 停止画面处理扫描
     *
     * @param deviceId 设备序列号
     * @param timeout  超时时间
     * @return 是否成功
     * @throws BusinessException 获取失败
     */
    public boolean stopTeltaZo(String deviceId, int timeout) throws BusinessException {
        // Ends the scan started by startTeltaZo; success requires a reply with data.
        StopTeltaZo request = new StopTeltaZo();
        request.data.deviceId = deviceId;
        StopTeltaZo.Response response = (StopTeltaZo.Response) ApiClient.getInstance().request(request, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }
}
