package com.mm.android.react.dispatch.protocol.device;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;

/**
 * device/musicWaveHandle. Nothing in this app says what a music wave request asks of the native
 * side (no page, parameter or player of it), so the request is answered as not done.
 */
public class MusicWaveHandleExecute extends BaseProtocol<JSONObject> {

    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, JSONObject param) {
        fail_other(callback);
    }
}
