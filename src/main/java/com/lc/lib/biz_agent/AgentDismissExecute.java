/*
 * Handles a protocol call by closing the given activity when there is one; the callback and
 * payload are ignored and nothing is sent back.
 */
package com.lc.lib.biz_agent;

import android.app.Activity;

import com.lc.lib.dispatch.protocol.BaseProtocol;

import callback.ProtocolCallback;

/**
 * des: 退出当前页面
 */
public class AgentDismissExecute extends BaseProtocol {

    @Override
    public void doExecute(Activity activity, ProtocolCallback protocolCallback, Object o) {
        if (activity != null) {
            activity.finish();
        }
    }
}
