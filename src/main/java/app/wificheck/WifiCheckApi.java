/*
 * A singleton that runs Wi-Fi check server requests as background tasks and reports the results to
 * an Android Handler. Success is sent as message what 1 with the payload in obj. Failure is sent
 * as what 2 with the error code and expand code in arg1/arg2 and the BusinessException in obj; any
 * other throwable becomes code 1, expand 1. requestWifiAddr is the blocking request behind
 * fetchWifiAddr. reportWifiDetect sends a detection result on the calling thread and swallows any
 * error.
 */
package app.wificheck;

import app.http.FailHandlingTask;

import logging.NamedLogger;

import android.os.Handler;
import android.os.Message;

import com.hsview.client.api.additional.device.RouterInfoUpload;
import com.hsview.client.api.transfer.wifi.WifiCheckAddrGet;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.lc.wificheck.WifiCheckActivity;
import com.mm.lc.wificheck.report.WifiDetectData;

import task.TaskRunner;

import network.ApiClient;

import wifilog.LogHolder;

/**
 * WiFi检测 模块
 */
public class WifiCheckApi {

    /**
     * Volatile, so a thread that sees a non-null value in the double-checked getInstance also sees
     * a fully constructed object.
     */
    private volatile static WifiCheckApi instance;
    /**
     * 请求超时时间，单位:ms
     */
    int timeoutMillis = 10000;

    private WifiCheckApi() {}

    public static WifiCheckApi getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (WifiCheckApi.class) {
                if (instance == null) {
                    instance = new WifiCheckApi();
                }
            }
        }
        return instance;
    }

    /**
     * <b>获取WiFi检测上传服务器地址</b>
     * <p>成功时通过handler返回地址字符串</p>
     *
     */
    public void fetchWifiAddr(final Handler handler) {
        TaskRunner.execute("getWiFiChechAddr", new FailHandlingTask() {
            @Override
            public HttpResponse onBackground() throws Exception {
                String wiFiChechAddr = requestWifiAddr(timeoutMillis);
                if (handler != null) {
                    // The address is sent straight from the background task, and onBackground
                    // returns null instead of a response.
                    handler.obtainMessage(1, wiFiChechAddr).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                // Failures go through the same shared mapping that reportError applies to callers.
                reportError(e, handler);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * With a null handler, a BusinessException is dropped silently and any other throwable is only
     * printed.
     */
    public static void reportError(Throwable e, final Handler handler) {
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            if (handler != null) {
                Message fail = handler.obtainMessage(2, be.errorCode, be.expandCode, be);
                fail.sendToTarget();
            }
        } else {
            e.printStackTrace();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1, new BusinessException(1, "")).sendToTarget();
            }
        }
    }

    /**
     * <b>获取WiFi检测上传服务器地址</b>
     *
     * @throws BusinessException
     * @see WifiCheckAddrGet.Response
     */
    public String requestWifiAddr(int timeout) throws BusinessException {
        WifiCheckAddrGet request = new WifiCheckAddrGet();
        WifiCheckAddrGet.Response response = (WifiCheckAddrGet.Response) ApiClient.getInstance().send(request, timeout);
        // A null response or null data throws BusinessException(9), which fetchWifiAddr passes on
        // as a what 2 message. A present response whose addr is null is returned as null.
        if (response != null && response.data != null) {
            String wifiCheckAddr = response.data.addr;
            return wifiCheckAddr;
        }
        throw new BusinessException(9);
    }


    /**
     * 上报路由器型号
     *
     * @param handler 获取结果的callback
     */
    public void uploadRouterInfo(final String routerModel, final Handler handler) {
        TaskRunner.execute("reportRouterInfoUpload", new FailHandlingTask<RouterInfoUpload.Response>() {

            @Override
            public void onSuccess(HttpResponse<RouterInfoUpload.Response> response) {
                if (null != handler) {
                    // obj carries the inner data of the response.
                    handler.obtainMessage(1, response.data().data).sendToTarget();
                }
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                // Same mapping as reportError: business errors keep their codes, while any other
                // throwable becomes code 1, expand 1.
                if (t instanceof BusinessException) {
                    BusinessException bizError = (BusinessException) t;
                    if (null != handler) {
                        Message fail = handler.obtainMessage(2, bizError.errorCode, bizError.expandCode, bizError);
                        fail.sendToTarget();
                    }
                } else {
                    t.printStackTrace();
                    if (null != handler) {
                        handler.obtainMessage(2, 1, 1, new BusinessException(1, "")).sendToTarget();
                    }
                }
            }

            @Override
            public HttpResponse<RouterInfoUpload.Response> onBackground() throws Exception {
                RouterInfoUpload request = new RouterInfoUpload();
                request.data.routerModel = routerModel;
                RouterInfoUpload.Response response = (RouterInfoUpload.Response) ApiClient.getInstance().send(request, 15000);
                return HttpErrors.wrap(response);
            }
        });
    }

    /**
     * 上报Wifi检测结果
     */
    public void reportWifiDetect(String wifiDetect, double latency, double speedDown, double speedUp) {
        // Any throwable raised while building or sending the report is logged and swallowed, so
        // callers never see a failure.
        try {
            WifiDetectData wifiDetectData = new WifiDetectData();
            // The timestamp comes from the static WifiCheckActivity.startTime, not from when this
            // method is called.
            wifiDetectData.setTimestamp(WifiCheckActivity.startTime)
                    .setLatency(latency)
                    .setSpeedDown(speedDown)
                    .setSpeedUp(speedUp)
                    .setResValue(wifiDetect)
                    .report();
        } catch (Throwable e) {
            NamedLogger logger = LogHolder.logger;
            logger.error("WiFiCheckAPI", e.getMessage(), e);
        }

    }
}
