/*
 * Finishes a React Native page launch that was held back while a device was checked. On failure it
 * shows a toast saying the device is not in this account and cancels the request. On success it
 * reads the device from the local cache, copies its gray flag into the launch params and starts
 * the page, or cancels if the cache has no entry.
 */
package com.mm.android.react;

import rnmodel.RnLaunchRequest;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.mm.android.react.util.RnExtendParam;

import toast.ToastUtils;

/**
 * 主动设备信息检测回调
 * 1. 检测失败提示设备不在当前账号下并取消打开
 * 2. 检测成功获取当前灰度状态并打开相应页面
 */
class DeviceCheckCallback implements Callback<Object> {

    final RnExtendParam param;
    final RnLaunchRequest request;

    DeviceCheckCallback(ReactNativeInit reactNativeInit, RnExtendParam param, RnLaunchRequest request) {
        this.param = param;
        this.request = request;
    }

    @Override
    public void onFail(String errCode, String errMsg) {
        ToastUtils.show(R.string.device_not_in_your_account);
        request.cancel();
    }

    @Override
    public void onSuccess(Object t) {
        // The payload t is not read; the gray flag comes only from the local device cache.
        BasicDeviceInfo info = BasicInfoCacheManager.getBasicDevice(param.getProductId(), param.getDeviceId());
        if (info != null) {
            request.getParams().setGrayFlag(info.getGrayFlag());
            request.start();
        } else {
            request.cancel();
        }
    }
}
