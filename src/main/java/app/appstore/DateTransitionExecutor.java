/*
 * Formats a timestamp given in seconds as a date string in the requested format, stores it back in
 * the same parameter object and returns that object; any exception answers with fail_other.
 */
package app.appstore;

import android.app.Activity;

import com.mm.android.react.param.DateTransitionParam;

import callback.ProtocolCallback;

import dateutil.DateUtils;

import com.lc.lib.dispatch.protocol.BaseProtocol;

/**
 * 日期转换
 * 时间戳转为指定时间格式名称
 */
public class DateTransitionExecutor extends BaseProtocol<DateTransitionParam> {
    @Override
    public void doExecute(Activity activity, ProtocolCallback callback, DateTransitionParam par) {
        try {
            // The interval is in seconds and may be fractional, so 1.5 becomes Math.round(1500.0),
            // i.e. 1500 ms, before formatting.
            par.setDate(DateUtils.formatDate(Math.round(par.getTimeInterval() * 1000.0), par.getFormate()));
          success(callback,par);
        } catch (Exception e) {
            e.printStackTrace();
            fail_other(callback);
        }
    }
}
