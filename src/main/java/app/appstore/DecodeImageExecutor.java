package app.appstore;

import android.app.Activity;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.mm.android.react.param.DecodeImgParam;

import java.util.HashMap;
import java.util.Map;

import qrdecode.DecodeCallback;
import qrdecode.ImageDecodeTask;

import callback.ProtocolCallback;

import logging.AppLogger;

import com.lc.lib.dispatch.protocol.BaseProtocol;

public class DecodeImageExecutor extends BaseProtocol<DecodeImgParam> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DecodeImgParam arg) {
        super.doExecute(activity, callback, arg);
        AppLogger.log("DecodeImgExecute", "doExecute path = ........" + arg.getPath());
        // An empty or null path is an argument error; a null activity is reported as a general
        // failure instead.
        if (TextUtils.isEmpty(arg.getPath())) {
            fail_arg_error(callback);
            return;
        } else if (activity == null) {
            fail_other(callback);
            return;
        }
        if (arg.getPath().startsWith("file://")) {
            arg.setPath(arg.getPath().replace("file://",""));
        }
        ImageDecodeTask task = new ImageDecodeTask(arg.getPath(), new DecodeCallback() {
            @Override
            public void onDecodeSuccess(Result result) {
                String code = result.getText();
                Map<String, Object> maps = new HashMap<>();
                maps.put("result", code);
                success(callback, maps);
            }

            @Override
            public void onDecodeFailed() {

                fail_other(callback);
            }
        });
        task.run();
    }
}
