// Stand-in for the maker's cloud media SDK (com.lc.lcsdk.LCSDK_Cloud, native code not served): it reads the sub-images of a
// cloud record. No record file is decoded: the record's cloud address (a path is taken on the app's server host) is handed back as its one image, on a worker thread.
package com.lc.lcsdk;

import com.google.gson.Gson;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.common.cloud.CloudImageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LCSDK_Cloud {
    private CloudImageListener listener;
    private int timeOutSeconds;

    public void setTimeOut(int seconds) {
        this.timeOutSeconds = seconds;
    }

    public void setListener(CloudImageListener listener) {
        this.listener = listener;
    }

    public void getCloudImageUrl(String pid, int index, String did, String key, int cid, long recordId, String eventType,
                                 String region, String cloudUrl, int type) {
        CloudImageListener target = listener;
        if (target == null) {
            return;
        }
        new Thread(() -> {
            target.onDevPasswordStart(index);
            if (cloudUrl == null || cloudUrl.isEmpty()) {
                target.onCloudImageState(index, "-1", 0);
                return;
            }
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("id", String.valueOf(recordId));
            image.put("url", cloudUrl.startsWith("/")
                    ? HsviewClientEnvironment.getScheme() + HsviewClientEnvironment.getHost() + cloudUrl : cloudUrl);
            image.put("size", 0);
            image.put("localtime", "");
            target.onCloudImageReceiveData(index, new Gson().toJson(Collections.singletonList(image)));
        }, "LCSDK_Cloud").start();
    }
}
