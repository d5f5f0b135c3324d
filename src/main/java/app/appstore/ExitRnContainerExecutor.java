/*
 * Closes a React Native container in one of two ways. With a containerKey, it first tries to
 * dismiss the dialog registered under that key parsed as an integer, and otherwise finishes each
 * ReactPage in the activity stack whose intent extra "extra_request_id" equals the key. Without a
 * key, it acts on the calling activity according to its type. Each path ends in success, except a
 * null activity, which gets no answer.
 */
package app.appstore;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.rn.dialog.RnDialogManager;
import com.mm.android.react.ImsReactActivity;
import com.mm.android.react.ImsUnpackReactActivity;
import com.mm.android.react.LCAiUnpackReactActivity;
import com.mm.android.react.dispatch.protocol.bean.ExitRnContainerParam;

import app.torletor.ReactPage;

import utils.ActivityStack;

import reactnative.ReactBridge;

import callback.ProtocolCallback;

import logging.AppLogger;

import com.lc.lib.dispatch.protocol.BaseProtocol;

/**
 * 退出react-native容器页面
 */
public class ExitRnContainerExecutor extends BaseProtocol<ExitRnContainerParam> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, ExitRnContainerParam para) {
        if (activity == null) {
            return;
        }
        //区分参数传递与直接finish
        if (para != null && !TextUtils.isEmpty(para.containerKey)) {
            //传递参数时，使用requestId标记页面
            //优先关闭react-native弹出的dialog弹窗
            try {
                // A key that is not a number throws NumberFormatException, which the catch below
                // absorbs, so the code falls through to the stack search.
                Dialog dialog = RnDialogManager.INSTANCE.getDialog(Integer.parseInt(para.containerKey));
                if (dialog != null) {
                    dialog.dismiss();
                    success(callback);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //如果当前页面的标记参数与传递的参数一致，则代表是要关闭的当前页面
            for (Integer activityId : ActivityStack.getStackIds()) {
                Activity actInStack = ActivityStack.getActivity(activityId);
                if (actInStack instanceof ReactPage && actInStack.getIntent() != null) {
                    if (TextUtils.equals(actInStack.getIntent().getStringExtra("extra_request_id"), para.containerKey)) {
                        actInStack.finish();
                    }
                }
            }
        } else {
            // The app's first page stays open (closing it would leave the app): only success is sent.
            if (ActivityStack.isTopOfStack(activity)) {
                success(callback);
                return;
            }
            // Only these two container types are finished directly.
            if (activity instanceof ImsUnpackReactActivity || activity instanceof ImsReactActivity) {
                AppLogger.log("29217", "doExecute(exitRnContainer ImsUnpackReactActivity");
                activity.finish();
            } else if (activity instanceof LCAiUnpackReactActivity) {
                // This page is not finished here; an "AgentCloseEvent" JSON is written to the
                // bridge storage under "NATIVE_NOTICE" instead.
                JSONObject event = new JSONObject();
                event.put("eventName", "AgentCloseEvent");
                ReactBridge.putStorageValue("NATIVE_NOTICE", event.toJSONString());
                success(callback);
                return;
            } else {
                // Any other activity type is only logged and left open, yet still answered with
                // success below.
                AppLogger.log("29217", "doExecute(exitRnContainer" + activity.toString());
            }
        }
        // Reached after the keyed path and after each else branch except the LCAiUnpackReactActivity
        // branch, which answers success itself and returns.
        success(callback);
    }
}
