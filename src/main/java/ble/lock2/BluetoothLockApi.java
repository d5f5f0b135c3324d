/*
 * Wraps the cloud calls for bluetooth locks: each public method copies its arguments into a
 * request object's data fields, sends it through the ApiClient singleton tagged with the caller's
 * request id, then converts the reply through BluetoothLockConverter or a hand-built entity. A
 * null response raises BusinessException with code 9, and six of the ten calls also reject a
 * response whose data is null. The class keeps no per-instance state; getIntroduction also caches
 * the raw response body in a per-user folder through saveToUserDir and writeFile.
 */
package ble.lock2;

import app.host.UserSession;

import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.hsview.client.api.cloud.message.BluetoothDeviceAlarmMessageAdd;
import com.hsview.client.api.device.list.BindBluetoothDeviceBasicListGet;
import com.hsview.client.api.device.manager.BlueDeviceInfoGet;
import com.hsview.client.api.device.manager.BlueDeviceInfoSet;
import com.hsview.client.api.device.manager.BluetoothDevTokenGet;
import com.hsview.client.api.device.manager.BluetoothDevTokenUpdate;
import com.hsview.client.api.device.manager.BluetoothDeviceNameModify;
import com.hsview.client.api.device.manager.UserBluetoothDeviceBind;
import com.hsview.client.api.device.manager.UserBluetoothDeviceUnbind;
import com.hsview.client.api.share.device.BluetoothDeviceShareGetPlus;
import com.lc.stl.exception.BusinessException;
import com.mm.android.deviceaddmodule.entity.DeviceBindResult;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;
import com.mm.android.unifiedapimodule.entity.device.share.DeviceShareInfo;
import com.mm.android.blelockmodule.entity.bleEntity.LockBean;
import com.mm.android.blelockmodule.entity.bleEntity.LockTokenInfo;
import com.mm.android.blelockmodule.entity.bleEntity.LockUpdateInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import logging.AppLogger;
import account.CurrentUserInfo;
import appcontext.AppContextHolder;
import network.ApiClient;

public class BluetoothLockApi {

    /**
     * Public, mutable suffix for cached introduction files; with model "X" and language "en" the
     * file becomes "X_en_introduction.json", and reassigning it changes later file names.
     */
    public static String introductionFileName = "introduction.json";

    /**
     * Only a null response counts as failure, so this returns true or throws and never returns
     * false; the response contents are not inspected.
     */
    public boolean updateDeviceToken(String deviceId, String deviceToken, int req) throws BusinessException {
        BluetoothDevTokenUpdate api = new BluetoothDevTokenUpdate();
        api.data.deviceId = deviceId;
        api.data.deviceToken = deviceToken;
        BluetoothDevTokenUpdate.Response resp = (BluetoothDevTokenUpdate.Response) ApiClient.getInstance().send(api, req);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    public boolean renameDevice(String deviceId, String name, int req) throws BusinessException {
        BluetoothDeviceNameModify api = new BluetoothDeviceNameModify();
        api.data.deviceId = deviceId;
        api.data.name = name;
        BluetoothDeviceNameModify.Response resp = (BluetoothDeviceNameModify.Response) ApiClient.getInstance().send(api, req);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Needs both a response and its data before converting, otherwise it throws code 9.
     */
    public DeviceShareInfo getDeviceShare(String deviceId, int req) throws BusinessException {
        BluetoothDeviceShareGetPlus api = new BluetoothDeviceShareGetPlus();
        api.data.deviceId = deviceId;
        BluetoothDeviceShareGetPlus.Response resp = (BluetoothDeviceShareGetPlus.Response) ApiClient.getInstance().send(api, req);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return BluetoothLockConverter.toDeviceShareInfo(resp.data);
    }

    /**
     * The coordinates are forwarded as strings without validation.
     */
    public DeviceBindResult bindDevice(
            String deviceId,
            String token,
            String uuid,
            String name,
            String deviceModel,
            String longitude,
            String latitude,
            int req) throws BusinessException {
        UserBluetoothDeviceBind api = new UserBluetoothDeviceBind();
        api.data.deviceId = deviceId;
        api.data.deviceToken = token;
        api.data.name = name;
        api.data.longitude = longitude;
        api.data.latitude = latitude;
        api.data.uuid = uuid;
        api.data.deviceModel = deviceModel;
        // The family id is not a parameter; it is read from CurrentUserInfo at call time, so it
        // must be set before binding.
        api.data.familyId = CurrentUserInfo.familyId;
        UserBluetoothDeviceBind.Response resp = (UserBluetoothDeviceBind.Response) ApiClient.getInstance().send(api, req);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        // Logs the whole response body under the bind tag before the result is built.
        AppLogger.logWithTag("bluetoothLockBind", "bleTest response: " + resp.getBody());
        // Only bind status and user account are copied from the response; other reply fields are
        // dropped.
        DeviceBindResult deviceBindResult = new DeviceBindResult();
        deviceBindResult.setBindStatus(resp.data.bindStatus);
        deviceBindResult.setUserAccount(resp.data.userAccount);
        return deviceBindResult;
    }

    public boolean unbindDevice(String deviceId, int req) throws BusinessException {
        UserBluetoothDeviceUnbind api = new UserBluetoothDeviceUnbind();
        api.data.deviceId = deviceId;
        UserBluetoothDeviceUnbind.Response resp = (UserBluetoothDeviceUnbind.Response) ApiClient.getInstance().send(api, req);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The family id is sent in the request's groupId field.
     */
    public List<LockBean> getBoundDevices(long familyId, int req) throws BusinessException {
        BindBluetoothDeviceBasicListGet api = new BindBluetoothDeviceBasicListGet();
        api.data.groupId = familyId;
        BindBluetoothDeviceBasicListGet.Response resp = (BindBluetoothDeviceBasicListGet.Response) ApiClient.getInstance().send(api, req);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return BluetoothLockConverter.toLockBeans(resp.data);
    }

    /**
     * The random IV goes out with the request; the returned token pairs with it.
     */
    public LockTokenInfo getDeviceToken(String deviceId, String randomIv, int req) throws BusinessException {
        BluetoothDevTokenGet api = new BluetoothDevTokenGet();
        api.data.deviceId = deviceId;
        api.data.randomIv = randomIv;
        BluetoothDevTokenGet.Response resp = (BluetoothDevTokenGet.Response) ApiClient.getInstance().send(api, req);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        LockTokenInfo lockTokenInfo = new LockTokenInfo();
        lockTokenInfo.setToken(resp.data.deviceToken);
        // The time comes from the response's date string, not from the local clock.
        lockTokenInfo.setTime(resp.getDateStr());

        return lockTokenInfo;
    }

    public LockUpdateInfo getDeviceInfo(String deviceId, int req) throws BusinessException {
        BlueDeviceInfoGet api = new BlueDeviceInfoGet();
        api.data.deviceId = deviceId;
        BlueDeviceInfoGet.Response resp = (BlueDeviceInfoGet.Response) ApiClient.getInstance().send(api, req);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return BluetoothLockConverter.toLockUpdateInfo(resp.data);
    }

    /**
     * Unlike the other calls, this one uses sendWithRequestId, so the caller's string request id
     * travels with the request as well as the numeric one.
     */
    public DeviceIntroductionInfo getIntroduction(String language, String deviceModel, String requestId, int req) throws BusinessException {
        AppLogger.log("introductionInfosGetByLanguageModel - language: " + language + " deviceModel: " + deviceModel + " requestId: " + requestId);
        IntroductionInfosGetByLanguageModel api = new IntroductionInfosGetByLanguageModel();
        api.data.deviceModelName = deviceModel;
        api.data.language = language;
        IntroductionInfosGetByLanguageModel.Response resp = (IntroductionInfosGetByLanguageModel.Response) ApiClient.getInstance().sendWithRequestId(api, requestId, req);
        if (resp == null) {
            throw new BusinessException(9);
        }
        AppLogger.log("introductionInfosGetByLanguageModel - response.getBody(): " + resp.getBody());
        // The body is cached before conversion; write errors are swallowed inside writeFile, so
        // they never change the returned value or raise.
        saveToUserDir(resp.getBody(), deviceModel + "_" + language + "_" + introductionFileName);
        return BluetoothLockConverter.toIntroductionInfo(resp.data);
    }

    /**
     * lockInfo and its getLockUpdateInfo() result must be non-null, or a NullPointerException
     * occurs before anything is sent.
     */
    public boolean updateDeviceInfo(LockBean lockInfo, int req) throws BusinessException {
        BlueDeviceInfoSet api = new BlueDeviceInfoSet();
        api.data.deviceId = lockInfo.getDeviceSN();
        api.data.vendor = lockInfo.getLockUpdateInfo().getVendor();
        api.data.serial = lockInfo.getLockUpdateInfo().getSerial();
        api.data.catalog = lockInfo.getLockUpdateInfo().getCatalog();
        api.data.deviceModel = lockInfo.getLockUpdateInfo().getDeviceModel();
        api.data.language = lockInfo.getLockUpdateInfo().getLanguage();
        api.data.standard = lockInfo.getLockUpdateInfo().getStandard();
        api.data.SWVersion = lockInfo.getLockUpdateInfo().getSWVersion();
        api.data.build = lockInfo.getLockUpdateInfo().getBuild();
        api.data.tag1 = lockInfo.getLockUpdateInfo().getTag1();
        api.data.tag2 = lockInfo.getLockUpdateInfo().getTag2();
        // The inquiry capability is sent as its String.valueOf text.
        api.data.ability = String.valueOf(lockInfo.getInquireCap());
        BlueDeviceInfoSet.Response resp = (BlueDeviceInfoSet.Response) ApiClient.getInstance().send(api, req);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns nothing, so failure shows only as the thrown exception; a response without data also
     * throws here.
     */
    public void addAlarmMessage(String deviceId, String type, String time, int reqId) throws BusinessException {
        BluetoothDeviceAlarmMessageAdd api = new BluetoothDeviceAlarmMessageAdd();
        api.data.deviceId = deviceId;
        api.data.type = type;
        api.data.time = time;
        BluetoothDeviceAlarmMessageAdd.Response resp = (BluetoothDeviceAlarmMessageAdd.Response) ApiClient.getInstance().send(api, reqId);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * Builds filesDir/userId/ with a trailing separator, reading the user id at call time, so each
     * signed-in user gets a separate cache folder.
     */
    private void saveToUserDir(String content, String fileName) {
        String rootDir = AppContextHolder
                .getContext()
                .getFilesDir() + File.separator + UserSession
                .getInstance()
                .getUserId() + File.separator;
        writeFile(content, rootDir, fileName);
    }

    /**
     * Writes content to rootDir/fileName, replacing any existing file; IOExceptions are printed,
     * not rethrown, so callers cannot tell whether the write succeeded.
     */
    private void writeFile(String content, String rootDir, String fileName) {
        File root = new File(rootDir);
        BufferedWriter bufferedWriter = null;
        try {
            if (!root.exists()) {
                boolean mkdirsSuccess = root.mkdirs();
                // If the directory cannot be created the method returns quietly and nothing is
                // written.
                if (!mkdirsSuccess) {
                    return;
                }
            }
            File file = new File(root, fileName);
            FileWriter writer = new FileWriter(file);
            // The 1024-char buffer only batches writes; the flush pushes everything to the
            // FileWriter before close.
            bufferedWriter = new BufferedWriter(writer,1024);
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer stays null when directory creation or FileWriter construction failed;
            // closing the buffered writer also closes the FileWriter it wraps.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
