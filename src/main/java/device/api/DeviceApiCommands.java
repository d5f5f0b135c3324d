package device.api;

import com.lc.lib.entity.BatchExecuteUpdateDevice;
import com.lc.lib.entity.DelayExecuteUpdateDevice;
import com.lc.lib.entity.GetModelInfoResponseData;
import com.lc.lib.entity.UpdateIotDevice;
import com.lc.lib.entity.api.BasicInfoQueryResponse;
import com.lc.lib.entity.api.BatchSetPropertiesApi;
import com.lc.lib.entity.api.ChangedDeviceListApi$ResponseData;
import com.lc.lib.entity.api.FamilyRoomDevicesRemoveApi;
import com.lc.lib.entity.api.IotDeviceNoiseReductionApi;
import com.lc.lib.entity.api.PasswordModifyApi;
import com.lc.lib.entity.api.UpdateSceneBasicInfoApi;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpCommand;

/**
 * 接口对象
 */
public interface DeviceApiCommands {

    /**
     * 删除设备
     */
    HttpCommand<Object> deleteDevice = LCApi.POST("device.manager.DeleteDevice", Object.class);

    /**
     * 查询设备列表
     */
    HttpCommand<BasicInfoQueryResponse> deviceBasicInfoQuery = LCApi.POST("device.list.DeviceBasicInfoQuery", BasicInfoQueryResponse.class);

    /**
     * 查询设备模型信息
     */
    HttpCommand<GetModelInfoResponseData> modelInfoQuery = LCApi.POST("iot.manager.QueryModelInfo", GetModelInfoResponseData.class);

    /**
     * 升级智能设备
     */
    HttpCommand<UpdateIotDevice.ResponseData> upgradeDevice = LCApi.POST("iot.control.UpgradeDevice", UpdateIotDevice.ResponseData.class);

    /**
     * 批量修改设备的属性
     */
    HttpCommand<BatchSetPropertiesApi.ResponseData> batchSetProperties = LCApi.POST("iot.control.BatchSetProperties", BatchSetPropertiesApi.ResponseData.class);

    /**
     * 定时升级
     */
    HttpCommand<DelayExecuteUpdateDevice.ResponseData> delayExecuteUpdate = LCApi.POST("device.manager.DelayExecuteUpdate", DelayExecuteUpdateDevice.ResponseData.class);

    /**
     * 批量升级，同时下发多个设备
     */
    HttpCommand<BatchExecuteUpdateDevice.ResponseData> batchUpgradeDevice = LCApi.POST("device.manager.BatchUpgradeDevice", BatchExecuteUpdateDevice.ResponseData.class);

    /**
     * 密码修改
     */
    HttpCommand<PasswordModifyApi.ResponseData> passwordModify = LCApi.POST("device.password.PasswordModify", PasswordModifyApi.ResponseData.class);

    /**
     * 设置降噪音
     */
    HttpCommand<IotDeviceNoiseReductionApi.ResponseData> noiseReduction = LCApi.POST("transfer.device.IotDeviceNoiseReduction", IotDeviceNoiseReductionApi.ResponseData.class);

    /**
     * 查询修改列表接口
     */
    HttpCommand<ChangedDeviceListApi$ResponseData> changedDeviceList = LCApi.POST("device.list.ChangedDeviceList", ChangedDeviceListApi$ResponseData.class);

    /**
     * 修改情景基本信息
     */
    HttpCommand<UpdateSceneBasicInfoApi.ResponseData> updateSceneBasicInfo = LCApi.POST("iot.smart.UpdateSceneBasicInfo", UpdateSceneBasicInfoApi.ResponseData.class);

    /**
     * 移除家庭房间设备
     */
    HttpCommand<FamilyRoomDevicesRemoveApi.ResponseData> familyRoomDevicesRemove = LCApi.POST("family.manager.FamilyRoomDevicesRemove", FamilyRoomDevicesRemoveApi.ResponseData.class);

}
