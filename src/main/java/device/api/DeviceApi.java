/*
 * Wraps device, scene and family backend operations as blocking calls. Each call builds one
 * request object, sends it, and turns the reply into a return value or an exception. Most methods
 * send through HttpRequests.execute, using either a command made on the spot by LCApi.POST or a
 * shared command from DeviceApiCommands. modifyDeviceName, modifyIotDeviceName and
 * queryProductInfo go through the ApiClient singleton instead. Every method throws
 * BusinessException(9) when the reply is missing, query methods return the reply data, and update
 * methods return true, never false. The class has no fields, so calls share no state and need no
 * particular order.
 */
package device.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hsview.client.HsviewResponse;
import com.hsview.client.api.device.manager.DeviceNameModify;
import com.lc.btl.lf.http.HttpRequestBuilder;
import com.lc.device.model.DeviceLite;
import com.lc.lib.entity.BatchExecuteUpdateDevice;
import com.lc.lib.entity.CheckDeviceTransfer$RequestData;
import com.lc.lib.entity.CheckDeviceTransfer$ResponseData;
import com.lc.lib.entity.DelayExecuteUpdateDevice;
import com.lc.lib.entity.DevProductInfo;
import com.lc.lib.entity.DeviceInfo;
import com.lc.lib.entity.GetModelInfo;
import com.lc.lib.entity.GetModelInfoResponseData;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.ModifyInfraRedPanelName$RequestData;
import com.lc.lib.entity.ModifyInfraRedPanelNameResponse;
import com.lc.lib.entity.ModifyIotDeviceName;
import com.lc.lib.entity.UpdateGroupControl$RequestData;
import com.lc.lib.entity.UpdateGroupControlResponse;
import com.lc.lib.entity.UpdateIotDevice;
import com.lc.lib.entity.api.BasicInfoGetApi;
import com.lc.lib.entity.api.BasicInfoQueryResponse;
import com.lc.lib.entity.api.BasicList;
import com.lc.lib.entity.api.BasicListResponse;
import com.lc.lib.entity.api.BatchSetPropertiesApi;
import com.lc.lib.entity.api.DeviceBasicInfoQueryApi;
import com.lc.lib.entity.api.DeviceCatalogInfoListApi;
import com.lc.lib.entity.api.FamilyRoomDevicesRemoveApi;
import com.lc.lib.entity.api.IotDeviceNoiseReductionApi;
import com.lc.lib.entity.api.NvrSubDeviceListApi;
import com.lc.lib.entity.api.PasswordModifyApi;
import com.lc.lib.entity.api.QueryProductInfoById;
import com.lc.lib.entity.api.UpdateSceneBasicInfoApi;
import com.lc.lib.http.http.LCApi;
import com.lc.lib.report.AndroidDeviceList;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IApiCost;
import com.lc.stl.http.HttpResponse;

import network.ApiClient;
import network.HttpRequests;
import app.host.UserSession;
import util.FileNameValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关的API
 */
public class DeviceApi {

    /**
     * 获取设备基本信息
     *
     * @param deviceId        设备id
     * @param productId       产品id
     * @param groupControlFlg 群组控制标记
     */
    public HomeDeviceInfo getHomeDeviceInfo(String productId, String deviceId, String groupControlFlg, int timeOut) throws BusinessException {
        // The service name is a literal rather than a DeviceApiCommands field, so a new command is
        // built on every call.
        BasicInfoGetApi basicInfoGetApi = new BasicInfoGetApi();
        HttpRequestBuilder<HomeDeviceInfo> command = LCApi.POST("device.info.BasicInfoGetV2", HomeDeviceInfo.class);
        basicInfoGetApi.getRequestData().setProductId(productId);
        basicInfoGetApi.getRequestData().setDeviceId(deviceId);
        // groupControlFlg is copied only when FileNameValidator reports it as not empty; otherwise
        // the request keeps whatever BasicInfoGetApi holds by default.
        if (!FileNameValidator.isEmpty(groupControlFlg)) {
            basicInfoGetApi.getRequestData().setGroupControlFlg(groupControlFlg);
        }
        // build() runs after all three fields are set, so it sees their final values before the
        // request data is sent as the body.
        basicInfoGetApi.build();
        HttpResponse<HomeDeviceInfo> response = HttpRequests.execute(command, basicInfoGetApi.getRequestData(), timeOut);
        // A missing response and a response without data both count as failure, so callers never
        // receive null.
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }

    /**
     * 批量升级
     *
     * @param devices 设备升级信息
     */
    public boolean batchUpgradeDevices(List<DeviceInfo> devices, int timeOut) throws BusinessException {
        BatchExecuteUpdateDevice batchExecuteUpdateDevice = new BatchExecuteUpdateDevice();
        BatchExecuteUpdateDevice.RequestData requestData = batchExecuteUpdateDevice.request;
        // The caller's list goes onto the request as is, with no null or size check and no
        // chunking, unlike batchSetProperties.
        requestData.devices = devices;
        HttpResponse<BatchExecuteUpdateDevice.ResponseData> response =
                HttpRequests.execute(DeviceApiCommands.batchUpgradeDevice, requestData, timeOut);
        // Only the response object is checked; the reply data is never read, so a reply with no
        // body still returns true.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * 批量设置属性
     *
     * @param devices 设备信息
     */
    public boolean batchSetProperties(List<BatchSetPropertiesApi.DevicePropertyItem> devices, int timeOut) throws BusinessException {
        // A null list is rejected before any request is made, while an empty list succeeds below
        // without touching the network.
        if (devices == null) {
            throw new BusinessException(9);
        }
        if (devices.isEmpty()) {
            return true;
        }

        // Items are sent 64 at a time: with 130 items the loop sends [0,64), [64,128) and
        // [128,130), three requests in order.
        int batchSize = 64;
        int startIndex = 0;
        int totalSize = devices.size();
        while (startIndex < totalSize) {
            // Math.min caps the last chunk at totalSize, so subList never runs past the end when
            // the size is not a multiple of 64.
            int endIndex = Math.min(startIndex + batchSize, totalSize);
            // The chunk is copied into a new ArrayList, so the request holds its own list rather
            // than a view backed by the caller's list.
            List<BatchSetPropertiesApi.DevicePropertyItem> deviceChunk = new ArrayList<>(devices.subList(startIndex, endIndex));
            BatchSetPropertiesApi batchSetPropertiesApi = new BatchSetPropertiesApi();
            BatchSetPropertiesApi.RequestData requestData = batchSetPropertiesApi.request;
            requestData.devices = deviceChunk;
            HttpResponse<BatchSetPropertiesApi.ResponseData> response =
                    HttpRequests.execute(DeviceApiCommands.batchSetProperties, requestData, timeOut);
            // A missing reply ends the loop at once; requests for earlier chunks have already been
            // sent, so part of the list may already be applied.
            if (response == null) {
                throw new BusinessException(9);
            }
            startIndex += batchSize;
        }
        return true;
    }

    /**
     * 设备转移检查
     */
    public CheckDeviceTransfer$ResponseData checkDeviceTransfer(
            String productId, String deviceId, String role, String rules, String refs, String parentId, String serverDeviceType) throws BusinessException {
        // All seven arguments are copied to the request unchanged, nulls included; none is treated
        // as optional.
        HttpRequestBuilder<CheckDeviceTransfer$ResponseData> command = LCApi.POST("device.composite.TransferCheck", CheckDeviceTransfer$ResponseData.class);
        CheckDeviceTransfer$RequestData requestData = new CheckDeviceTransfer$RequestData();
        requestData.deviceId = deviceId;
        requestData.productId = productId;
        requestData.role = role;
        requestData.rules = rules;
        requestData.parentId = parentId;
        requestData.serverDeviceType = serverDeviceType;
        requestData.refs = refs;
        // The timeout is fixed at 15 * 1000 = 15000 rather than passed by the caller, as in
        // updateGroupControl.
        HttpResponse<CheckDeviceTransfer$ResponseData> response = HttpRequests.execute(command, requestData, 15 * 1000);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }


    /**
     * 设置延时升级时间
     */
    public boolean delayUpdateDevice(String productId, String deviceId, long updateTime, int timeOut) throws BusinessException {
        DelayExecuteUpdateDevice delayExecuteUpdateDevice = new DelayExecuteUpdateDevice();
        delayExecuteUpdateDevice.request.deviceId = deviceId;
        // productId is set only when FileNameValidator reports it as not empty, whereas deviceId
        // is always set.
        if (!FileNameValidator.isEmpty(productId)) {
            delayExecuteUpdateDevice.request.productId = productId;
        }
        // updateTime is passed through as given; its range is not checked here.
        delayExecuteUpdateDevice.request.executeUpdateTime = updateTime;
        HttpResponse<DelayExecuteUpdateDevice.ResponseData> response =
                HttpRequests.execute(DeviceApiCommands.delayExecuteUpdate, delayExecuteUpdateDevice.request, timeOut);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 查询设备数据
     *
     * @param offset        offset
     * @param familyId      familyId
     * @param roomId        roomId
     * @param limit         limit
     * @param record        任务查询数据
     * @param timeOut       timeOut
     * @param transferParam 翻页参数
     */
    public BasicInfoQueryResponse queryDeviceBasicInfo(
            long id, long offset, String transferParam, String familyId, int limit, AndroidDeviceList record, int timeOut, String roomId) throws BusinessException {
        //查询设备
        DeviceBasicInfoQueryApi queryApi = new DeviceBasicInfoQueryApi();
        // The V2 service name is built here; DeviceApiCommands.deviceBasicInfoQuery holds the
        // non-V2 name and is not used by this method.
        HttpRequestBuilder<BasicInfoQueryResponse> command = LCApi.POST("device.list.DeviceBasicInfoQueryV2", BasicInfoQueryResponse.class);
        // familyId is always set, even when empty, before the room or group choice below.
        queryApi.getRequestData().setFamilyId(familyId);
        // A non-empty roomId wins. Otherwise id becomes the groupId when familyId is empty, or the
        // roomId when it is not. For familyId "f1", roomId "" and id 7 the request gets roomId
        // "7"; with familyId "" it gets groupId "7".
        if (!FileNameValidator.isEmpty(roomId)) {
            queryApi.getRequestData().setRoomId(roomId);
        } else {
            if (FileNameValidator.isEmpty(familyId)) {
                queryApi.getRequestData().setGroupId(String.valueOf(id));
            } else {
                queryApi.getRequestData().setRoomId(String.valueOf(id));
            }
        }
        queryApi.getRequestData().setOffset(offset);
        queryApi.getRequestData().setTransferStr(transferParam);
        queryApi.getRequestData().setLimit(limit);
        HttpResponse<BasicInfoQueryResponse> response = HttpRequests.execute(command, queryApi.getRequestData(), timeOut);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        } else {
            // Timing is copied into record only on success, and only when both the cost and the
            // record exist; a null record just skips this step.
            IApiCost cost = response.apiCost();
            if (cost != null && record != null) {
                record.setSslCostMs(cost.sslCost());
                record.setNetCostMs(cost.totalCost());
            }
            return response.data();
        }
    }

    /**
     * 获取基本设备信息
     */
    public BasicListResponse listBasicDevices(String familyId, long id, long offset, String transferStr, int limit, int timeOut) throws BusinessException {
        HttpRequestBuilder<BasicList.ResponseData> command = LCApi.POST("device.list.BasicList", BasicList.ResponseData.class);
        BasicList basicList = new BasicList();
        basicList.request.offset = offset;
        // A null paging string is replaced with an empty string, so transferStr is never sent as
        // null.
        basicList.request.transferStr = transferStr == null ? "" : transferStr;
        basicList.request.limit = limit;
        basicList.request.familyId = familyId;
        // In family-free mode, or when familyId is empty, familyId is cleared to "" and id is sent
        // as groupId. Otherwise familyId is kept and id goes out as roomId. With the mode off,
        // familyId "f1" and id 12, the request carries familyId "f1" and roomId "12".
        if (UserSession.getInstance().isFamilyFreeMode() || FileNameValidator.isEmpty(familyId)) {
            basicList.request.familyId = "";
            basicList.request.groupId = String.valueOf(id);
        } else {
            basicList.request.roomId = String.valueOf(id);
        }
        HttpResponse<BasicList.ResponseData> response = HttpRequests.execute(command, basicList.request, timeOut);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        // The raw reply is turned into DeviceLite items by
        // FinishActivityProtocol.toDeviceLiteList, which also receives id.
        List<DeviceLite> deviceList = FinishActivityProtocol.toDeviceLiteList(response.data(), id);
        // The paging string and hasNextPage come from the same reply data, so the result pairs
        // this page's devices with the cursor for the next request.
        return new BasicListResponse(((BasicList.ResponseData) response.data()).transferStr, deviceList, ((BasicList.ResponseData) response.data()).hasNextPage);
    }


    /**
     * 设备类目查询
     */
    public DeviceCatalogInfoListApi.Response queryDeviceCatalog(
            String familyId, long roomId, long offset, String transferParam, int limit, AndroidDeviceList record, int timeOut) throws BusinessException {
        HttpRequestBuilder<DeviceCatalogInfoListApi.Response> command = LCApi.POST("device.query.DeviceCatalogInfoList", DeviceCatalogInfoListApi.Response.class);
        // The long roomId is sent as its decimal string, so 0 becomes "0" rather than an empty
        // value.
        DeviceCatalogInfoListApi.RequestData body = new DeviceCatalogInfoListApi.RequestData(familyId, String.valueOf(roomId), offset, limit, transferParam);
        HttpResponse<DeviceCatalogInfoListApi.Response> response = HttpRequests.execute(command, body, timeOut);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        // This is the same timing copy as in queryDeviceBasicInfo, and it runs only after the null
        // checks pass.
        IApiCost cost = response.apiCost();
        if (cost != null && record != null) {
            record.setSslCostMs(cost.sslCost());
            record.setNetCostMs(cost.totalCost());
        }
        return response.data();
    }

    /**
     * 移除设备
     *
     * @param familyId 家庭id
     * @param roomId   房间id
     * @param devices  设备列表
     * @param timeout  超时时间
     * @return true:移除成功
     * @throws BusinessException 业务异常
     */
    public boolean removeFamilyRoomDevices(String familyId, long roomId, List<FamilyRoomDevicesRemoveApi.DeviceItem> devices, int timeout)
            throws BusinessException {
        // Null and empty lists are handled as in batchSetProperties, but all items go in one
        // request with no chunking.
        if (devices == null) {
            throw new BusinessException(9);
        }
        if (devices.isEmpty()) {
            return true;
        }
        FamilyRoomDevicesRemoveApi removeApi = new FamilyRoomDevicesRemoveApi();
        FamilyRoomDevicesRemoveApi.RequestData requestData = removeApi.request;
        requestData.familyId = familyId;
        requestData.roomId = roomId;
        requestData.devices = devices;
        HttpResponse<FamilyRoomDevicesRemoveApi.ResponseData> response =
                HttpRequests.execute(DeviceApiCommands.familyRoomDevicesRemove, requestData, timeout);
        // Success depends only on a reply arriving; the reply data is not read.
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 获取属性定义信息
     *
     * @param md5       md5
     * @param productId productId
     * @param timeOut   超时时间
     * @return 属性定义信息
     */
    public GetModelInfoResponseData getModelInfo(String productId, String md5, int timeOut) throws BusinessException {
        GetModelInfo getModelInfo = new GetModelInfo();
        GetModelInfo.RequestData request = getModelInfo.request;
        request.productId = productId;
        request.md5 = md5;
        // build() follows the field assignments, so it works on the final productId and md5.
        getModelInfo.build();
        HttpResponse<GetModelInfoResponseData> response = HttpRequests.execute(DeviceApiCommands.modelInfoQuery, getModelInfo.request, timeOut);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }

    /**
     * 设置降噪音
     *
     * @param imeiCode imeiCode
     * @param deviceId 设备id
     * @param timeout  超时时间
     */
    public boolean setNoiseReduction(String deviceId, String imeiCode, int timeout) throws BusinessException {
        IotDeviceNoiseReductionApi noiseReductionApi = new IotDeviceNoiseReductionApi();
        IotDeviceNoiseReductionApi.RequestData requestData = noiseReductionApi.request;
        requestData.deviceId = deviceId;
        // imeiCode goes into the nested content object, which is read from the request without a
        // null check here.
        requestData.content.imeiCode = imeiCode;
        HttpResponse<IotDeviceNoiseReductionApi.ResponseData> response =
                HttpRequests.execute(DeviceApiCommands.noiseReduction, requestData, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 设备名称变更
     *
     * @param deviceId  设备id
     * @param channelId 通道id
     * @param name      名称
     * @param timeout   超时时间
     * @return 设备名称变更结果
     */
    public boolean modifyDeviceName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        DeviceNameModify deviceNameModify = new DeviceNameModify();
        deviceNameModify.data.deviceId = deviceId;
        // Android's TextUtils.isEmpty is true for null or zero length, so an absent channel leaves
        // the field unset instead of sending an empty string.
        if (!TextUtils.isEmpty(channelId)) {
            deviceNameModify.data.channelId = channelId;
        }
        deviceNameModify.data.name = name;
        // The DeviceNameModify object itself is passed to ApiClient rather than a command to
        // HttpRequests; only a null reply counts as failure.
        DeviceNameModify.Response response = ApiClient.getInstance().execute(deviceNameModify, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 智能设备名称变更
     *
     * @param deviceId  设备id
     * @param productId 产品id
     * @param name      名称
     * @param timeout   超时时间
     * @return 设备名称变更结果
     */
    public boolean modifyIotDeviceName(String deviceId, String productId, String name, int timeout) throws BusinessException {
        ModifyIotDeviceName iotDeviceName = new ModifyIotDeviceName();
        iotDeviceName.request.deviceId = deviceId;
        iotDeviceName.request.productId = productId;
        iotDeviceName.request.name = name;
        iotDeviceName.build();
        // executeRaw returns an untyped HsviewResponse; only the presence of a body is checked,
        // and its contents are not parsed.
        HsviewResponse response = ApiClient.getInstance().executeRaw(iotDeviceName, timeout);
        if (response == null || response.getBody() == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 查询nvr子设备
     *
     * @param channelId 通道id
     */
    public NvrSubDeviceListApi.Response queryNvrSubDevices(
            String familyId, String channelId, String deviceId, int timeOut) throws BusinessException {
        HttpRequestBuilder<NvrSubDeviceListApi.Response> command = LCApi.POST("device.query.PlayAllSubDeviceList", NvrSubDeviceListApi.Response.class);
        NvrSubDeviceListApi.RequestData body = new NvrSubDeviceListApi.RequestData(familyId, channelId, deviceId);
        HttpResponse<NvrSubDeviceListApi.Response> response = HttpRequests.execute(command, body, timeOut);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return response.data();
    }

    /**
     * 设备密码修改
     */
    public boolean modifyPassword(String deviceId, String username, String oldPassword, String newPassword, int time) throws BusinessException {
        PasswordModifyApi passwordModifyApi = new PasswordModifyApi();
        PasswordModifyApi.RequestData requestData = passwordModifyApi.request;
        requestData.deviceId = deviceId;
        requestData.username = username;
        requestData.oldPassword = oldPassword;
        requestData.newPassword = newPassword;
        // The variable holds the reply, and only its presence is checked.
        HttpResponse<PasswordModifyApi.ResponseData> messageRequestBuilder = HttpRequests.execute(DeviceApiCommands.passwordModify, requestData, time);
        if (messageRequestBuilder == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * 查询产品信息
     */
    public DevProductInfo queryProductInfo(List<String> ids, int timeOut) throws BusinessException {
        QueryProductInfoById idsApi = new QueryProductInfoById();
        idsApi.request.productIds = ids;
        // build() runs after productIds is set; the list is passed as given, so null or duplicate
        // ids reach the request unchanged.
        idsApi.build();
        QueryProductInfoById.Response response = ApiClient.getInstance().execute(idsApi, timeOut);
        // The check is on getBody(), while the value returned is the response's data field.
        if (response == null || response.getBody() == null) {
            throw new BusinessException(9);
        }
        return response.data;
    }

    /**
     * 更新一键控制群组信息
     */
    public boolean updateGroupControl(@NonNull String familyId, long groupId, @NonNull String name, @NonNull String productId) throws BusinessException {
        // The @NonNull marks document the contract but add no runtime check in this method.
        HttpRequestBuilder<UpdateGroupControlResponse> command = LCApi.POST("iot.smart.updateGroupControl", UpdateGroupControlResponse.class);
        UpdateGroupControl$RequestData requestData = new UpdateGroupControl$RequestData();
        requestData.setGroupControlId(groupId);
        requestData.setProductId(productId);
        requestData.setName(name);
        requestData.setFamilyId(familyId);
        // Like checkDeviceTransfer, this uses a fixed 15 * 1000 timeout; the reply data must be
        // present even though only true is returned.
        HttpResponse<UpdateGroupControlResponse> response = HttpRequests.execute(command, requestData, 15 * 1000);
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 修改红外遥控器信息
     *
     * @param deviceId  设备id
     * @param productId 产品id
     * @param name      名称
     */
    public boolean modifyInfraRedPanelName(String deviceId, String productId, String name, int timeOut) throws BusinessException {
        HttpRequestBuilder<ModifyInfraRedPanelNameResponse> command = LCApi.POST("iot.manager.InfraRedPanelNameUpdate", ModifyInfraRedPanelNameResponse.class);
        ModifyInfraRedPanelName$RequestData requestData = new ModifyInfraRedPanelName$RequestData();
        requestData.deviceId = deviceId;
        requestData.productId = productId;
        requestData.name = name;
        HttpResponse<ModifyInfraRedPanelNameResponse> response = HttpRequests.execute(command, requestData, timeOut);
        // A reply without data counts as failure here, even though the data is not returned.
        if (response == null || response.data() == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 升级智能设备
     */
    public boolean upgradeIotDevice(String productId, String deviceId, int timeOut) throws BusinessException {
        UpdateIotDevice updateIotDevice = new UpdateIotDevice();
        UpdateIotDevice.RequestData request = updateIotDevice.request;
        request.deviceId = deviceId;
        request.productId = productId;
        // This uses the shared upgradeDevice command, and only a missing reply is treated as
        // failure.
        HttpResponse<UpdateIotDevice.ResponseData> response = HttpRequests.execute(DeviceApiCommands.upgradeDevice, request, timeOut);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * 修改情景基本信息
     *
     * @param familyId     familyId
     * @param sceneId      sceneId
     * @param showHomePage 是否在首页展示
     * @param type         type
     */
    public boolean updateSceneBasicInfo(String familyId, long sceneId, boolean showHomePage, String type, int timeOut) throws BusinessException {
        UpdateSceneBasicInfoApi sceneApi = new UpdateSceneBasicInfoApi();
        UpdateSceneBasicInfoApi.RequestData requestData = sceneApi.request;
        requestData.familyId = familyId;
        requestData.sceneId = sceneId;
        requestData.showHomepage = showHomePage;
        requestData.type = type;
        // showHomePage is sent as the request's showHomepage field; success needs only a reply
        // object, not its data.
        HttpResponse<UpdateSceneBasicInfoApi.ResponseData> response =
                HttpRequests.execute(DeviceApiCommands.updateSceneBasicInfo, requestData, timeOut);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }
}
