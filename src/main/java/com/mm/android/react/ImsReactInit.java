package com.mm.android.react;

import hook.HookManager;

import appcontext.AppContextHolder;
import common.MainThreadRunner;

import executor.RequestHookExecutor;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lf.api.init.BaseInitTask;
import com.lc.lf.api.init.InitPeriod;
import com.lc.lib.dispatch.bean.RemoteMappingInfo;
import com.lc.lib.dispatch.parser.IParamTransformLoader;
import com.lc.lib.dispatch.protocol.ProtocolMethod;
import com.lc.lib.http.http.LCApi;
import com.mm.android.react.entity.report.AndroidNativeRouterData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.dispatch2.DispatchConfig;

import reporting.EventReporter;

import router.RouterMappingManager;

import router.Router;

public class ImsReactInit extends BaseInitTask {

    @Override
    protected boolean doInit(Application context, int mainProcess) {
        HookManager.register(RequestHookExecutor.class);
        // 初始化协议中间层
        DispatchConfig.getInstance().setLauncher((activity, url, bundle) -> {
            // A bundle without request_code navigates with requestCode 0.
            int requestCode = bundle.containsKey("request_code") ? bundle.getInt("request_code") : 0;
            Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity").withBundle(bundle).withString("url", url).navigate(activity, requestCode);
        });
        DispatchConfig.getInstance().setSchemeConfig(() -> "ims://");
        DispatchConfig.getInstance().setOpenHandler(event -> {
            if (event != null && event.data() != null) {
                EventReporter.report("protocolReporter", System.currentTimeMillis(), System.currentTimeMillis(), event.data(), "V3");
            }
        });

        // Supplies the alias table mn to moduleName, mk to moduleKey and ext to extendParam; a new
        // map is built on each call.
        DispatchConfig.getInstance().setParamTransformLoader(new IParamTransformLoader() {
            @Override
            public Map<String, String> getTransformMap() {
                Map<String, String> map = new HashMap<>();
                map.put("mn", "moduleName");
                map.put("mk", "moduleKey");
                map.put("ext", "extendParam");
                return map;
            }
        });

        DispatchConfig.getInstance().registerMethods(new ProtocolMethod("iot", "mqttRequest"),
                new ProtocolMethod("common", "uploadFile"),
                new ProtocolMethod("common", "cancelUploadFile"));
        // Remote mapping info is fetched by POST to common.service.AIConfigGet and parsed as
        // RemoteMappingInfo.
        DispatchConfig.getInstance().setHttpClient(LCApi.POST("common.service.AIConfigGet",
                RemoteMappingInfo.class));
        //设置埋点回调
        DispatchConfig.getInstance().setOpenHandler(event -> {
            if (event == null) {
                return;
            }
            JSONObject data = event.data();
            if (data == null) {
                return;
            }
            EventReporter.report("protocolReporter", System.currentTimeMillis(), System.currentTimeMillis(), data, "V3");
            String module = data.getString("module");
            String url = data.getString("url");
            String res = data.getString("res");
            new AndroidNativeRouterData()
                    .setEventId(event.eventName())
                    .setModule(TextUtils.isEmpty(module) ? "" : module)
                    .setUrl(TextUtils.isEmpty(url) ? "" : url)
                    .setRes(TextUtils.isEmpty(res) ? "" : res)
                    .setTimestamp(data.getLongValue("timestamp"))
                    .report();
        });
        // H5Router and ExtendParamRouter intercept dispatches only when mainProcess is 0.
        if (mainProcess == 0) {
            DispatchConfig.getInstance().addInterceptors(new H5Router(), new ExtendParamRouter());
        }

        // Close events get only the raw event report, with no router data record; null events or
        // events without data are dropped.
        DispatchConfig.getInstance().setCloseHandler(event -> {
            if (event == null) {
                return;
            }
            JSONObject data = event.data();
            if (data == null) {
                return;
            }
            EventReporter.report("ProtocolReporter", System.currentTimeMillis(), System.currentTimeMillis(), data, "V3");
        });

        // The mainProcess check runs inside the posted task, so in other processes the posted task
        // does nothing.
        MainThreadRunner.execute(() -> {
            if (mainProcess == 0) {
                RouterMappingManager.loadCheckRules("router_check.json");
            }
        });

        // Runs for every mainProcess value; if the asset cannot be read, readAssetText returns
        // null and that null is passed to loadAllowedMethods.
        MainThreadRunner.execute(() -> {
            String whiteListData = readAssetText("router_white_list.json");
            DispatchConfig.getInstance().loadAllowedMethods(whiteListData);
        });

        return super.doInit(context, mainProcess);
    }

    @Override
    public int[] initPeriod() {
        return InitPeriod.DEFAULT;
    }

    @Override
    protected boolean initOnce() {
        return false;
    }

    private static String readAssetText(String path) {
        String resolvedData = null;
        try {
            InputStream inputStream = AppContextHolder.getContext().getAssets().open(path.replaceAll("assets://", ""));
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String allowJson = new String(buffer, StandardCharsets.UTF_8);
            resolvedData = allowJson;
        } catch (Exception ignored) {
        }
        return resolvedData;
    }

    @Override
    public int priority() {
        return 0;
    }

}
