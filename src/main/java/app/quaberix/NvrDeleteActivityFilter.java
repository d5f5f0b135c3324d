/*
 * Activity-stack filter used when a channel device linked to an NVR is deleted. Each check reads a
 * live React page's "extendParam" JSON and takes its ids through the executor's fallback getters.
 * isDeleteTarget matches pages opened for the NVR itself and also accepts finished pages.
 * isDeviceTarget matches pages opened for the deleted device's own ids and rejects finished pages.
 */
package app.quaberix;

import utils.ActivityStack;
import app.torletor.ReactPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.NvrDevDevice;

import storage.JsonUtils;
import reactnative.ReactTags;

class NvrDeleteActivityFilter implements ActivityStack.ActivityFilter {

    final DeviceDeleteExecute executor;
    /**
     * nvrDevice holds the ids that isDeleteTarget compares against, and basicInfo holds the ids
     * that isDeviceTarget compares against.
     */
    final NvrDevDevice nvrDevice;
    final BasicDeviceInfo basicInfo;

    NvrDeleteActivityFilter(DeviceDeleteExecute executor, NvrDevDevice nvrDevice, BasicDeviceInfo basicInfo) {
        this.executor = executor;
        this.nvrDevice = nvrDevice;
        this.basicInfo = basicInfo;
    }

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
                        // A page with neither deviceId nor did is never a target; a missing
                        // product id still compares, and matches only when the NVR product id is
                        // null too.
                        if (did == null) {
                            return false;
                        }
                        String pid = executor.getProductIdFromExtend(extendJson);
                        // Both id pairs are logged before the comparison.
                        ReactTags.rnTag.info("nvrDeviceId = %s did = %s  nvrProductId=%s pid = %s", nvrDevice.getDeviceId(), did, nvrDevice.getProductId(),pid);
                        if (TextUtils.equals(nvrDevice.getDeviceId(),did) && TextUtils.equals(nvrDevice.getProductId(),pid)) {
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
                        if (did == null) {
                            return false;
                        }
                        String pid = executor.getProductIdFromExtend(extendJson);
                        ReactTags.rnTag.info("nvrDeviceId = %s did = %s  nvrProductId=%s pid = %s", nvrDevice.getDeviceId(), did, nvrDevice.getProductId(),pid);
                        // This check compares against the deleted device's ids, while the log line
                        // above prints the NVR ids. For a camera C1 under NVR N1, a page opened
                        // with deviceId C1 is a device target, and one opened with N1 is a delete
                        // target.
                        if (TextUtils.equals(basicInfo.getDeviceId(),did) && TextUtils.equals(basicInfo.getProductId(),pid)) {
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
}
