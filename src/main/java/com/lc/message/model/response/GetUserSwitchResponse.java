package com.lc.message.model.response;

import com.lc.btl.lf.bean.DataInfo;

/**
 * The user's message switches (personal and device-sharing message push).
 */
public class GetUserSwitchResponse extends DataInfo {
    /** "1" when messages of devices shared with the user are pushed. */
    public String shareSwitch;
}
