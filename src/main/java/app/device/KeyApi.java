package app.device;

import android.os.Handler;

import com.mm.android.unifiedapimodule.entity.device.things.ApKeyInfo;
import com.mm.android.unifiedapimodule.entity.device.things.SecretKeyInfo;

import app.base.BaseApi;

/**
 * Every method returns its result asynchronously through the Handler, which is always the last
 * parameter. Arguments bind by position: KeyApiImpl names the same slots deviceId, apId, keyId and
 * type and sends them to the provider in that order, whatever they are called here.
 */
public interface KeyApi extends BaseApi {
    /** Releases what the model holds when its presenter is released. */
    void unInit();

    /**
     * 获取设备的开门记录
     *
     * @param startTime-开始时间
     * @param callback-回调
     */
    void getUnlockRecordList(String deviceSn, long startTime, Handler callback);

    /**
     * 获取钥匙
     *
     * @param passwordType-密钥类型
     * @param callback-回调
     */
    void obtainApKey(String method, String deviceSn, String channelCode,String passwordType, Handler callback);

    /**
     * 获取密钥详情
     *
     * @param callback-回调
     */
    void getSecretKeyDetail(String method, String deviceSn, String channelCode, Handler callback);

    /**
     * 获取Ap的钥匙列表
     *
     * @param callback-回调
     */
    void getApKeys(String method, String deviceSn, Handler callback);

    /**
     * 重命名钥匙
     *
     * @param keyInfo-钥匙信息
     * @param callback-回调
     */
    void renameApKey(String method, String deviceSn, ApKeyInfo keyInfo, Handler callback);

    /**
     * 删除钥匙
     *
     * @param callback-回调
     */
    void deleteDevKeys(String method, String deviceSn, String channelCode, Handler callback);

    /**
     * 获取呼叫记录
     *
     * @param startTime-开始时间
     * @param callback-回调
     */
    void getCallRecordList(String deviceSn, long startTime, Handler callback);

    /**
     * 获取最新的ApSnapKey
     *
     * @param callback-回调
     */
    void getLatestApSnapKeys(String method, String deviceSn, Handler callback);

    /**
     * 获取设备的钥匙
     *
     * @param callback-回调
     */
    void getDevKeys(String method, Handler callback);

    /**
     * 获取更多的ApSnapKey
     *
     * @param callback-回调
     */
    void getMoreApSnapKeys(String method, String deviceSn, Handler callback);

    /**
     * 重置ApSnapKey
     *
     * @param callback-回调
     */
    void resetApSnapKey(String method, String deviceSn, String channelId, Handler callback);

    /**
     * 设置钥匙
     *
     * @param password-密钥信息
     * @param callback-回调
     */
    void setDevKeys(String deviceSn, SecretKeyInfo password, Handler callback);

    /**
     * 获取最新的开门记录
     *
     * @param callback 回调
     */
    void getLatestApUnLockRecords(String method, String deviceSn, Handler callback);

    /**
     * 获取更多的开门记录
     *
     * @param callback 回调
     */
    void getMoreApULockRecords(String method, String deviceSn, Handler callback);
}
