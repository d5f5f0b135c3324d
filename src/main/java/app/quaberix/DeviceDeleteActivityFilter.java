/*
 * Activity-stack filter that picks out React pages belonging to the parent device named in a
 * delete request. Both checks read the page intent's "extendParam" string and parse it as JSON.
 * They take the ids through the executor's fallback getters and compare them with the request's
 * parentDid and parentPid. isDeleteTarget also accepts pages that are already finished;
 * isDeviceTarget rejects them and also requires a "moduleName" containing "setting" or "common".
 */
package app.quaberix;

import utils.ActivityStack;
import app.torletor.ReactPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mm.android.react.param.DeviceDeletInfo;

import storage.JsonUtils;

class DeviceDeleteActivityFilter implements ActivityStack.ActivityFilter {

    final DeviceDeleteExecute executor;
    final DeviceDeletInfo info;

    DeviceDeleteActivityFilter(DeviceDeleteExecute executor, DeviceDeletInfo info) {
        this.executor = executor;
        this.info = info;
    }

    /**
     * Returns true for a finished page, or for a live ReactPage whose extendParam ids equal the
     * request's parent ids; a missing bundle, extendParam or device id gives false.
     */
    @Override
    public boolean isDeleteTarget(Integer key) {
        Activity act = ActivityStack.getActivity(key);
        if (ActivityStack.isFinished(act)) {
            return true;
        } else {
            if (act instanceof ReactPage) {
                Intent intent = act.getIntent();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String extendParam = bundle.getString("extendParam");
                    if (null != extendParam) {
                        JSONObject extendJson = JsonUtils.fromJson(extendParam, JSONObject.class);
                        String did = executor.getDeviceIdFromExtend(extendJson);
                        if (did == null) {
                            return false;
                        }
                        String pid = executor.getProductIdFromExtend(extendJson);
                        // TextUtils.equals treats two nulls as equal and compares
                        // case-sensitively; for example, a page with did "A1" and no product id
                        // fails against parentDid "A1" with parentPid "P".
                        if (TextUtils.equals(info.parentDid,did) && TextUtils.equals(info.parentPid,pid)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Uses the same id match, but a finished page is never a target, and a live match also needs a
     * moduleName that, lowercased, contains "setting" or "common"; "DeviceSettingPage" passes,
     * while "LivePreview" and a null moduleName fail.
     */
    @Override
    public boolean isDeviceTarget(Integer key) {
        Activity act = ActivityStack.getActivity(key);
        if (ActivityStack.isFinished(act)) {
            return false;
        } else {
            if (act instanceof ReactPage) {
                Intent intent = act.getIntent();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String extendParam = bundle.getString("extendParam");
                    if (null != extendParam) {
                        JSONObject extendJson = JsonUtils.fromJson(extendParam, JSONObject.class);
                        String did = executor.getDeviceIdFromExtend(extendJson);
                        String moduleName =  bundle.getString("moduleName");
                        if (did == null) {
                            return false;
                        }
                        String pid = executor.getProductIdFromExtend(extendJson);

                        if (TextUtils.equals(info.parentDid,did) && TextUtils.equals(info.parentPid,pid)) {
                            if (moduleName != null && (moduleName.toLowerCase().contains("setting")
                                    || moduleName.toLowerCase().contains("common"))){
                                return true;
                            }else {
                                return false;
                            }
                        } else {
                            return false;
                        }

                    }
                }
            }

            return false;
        }
    }
}
