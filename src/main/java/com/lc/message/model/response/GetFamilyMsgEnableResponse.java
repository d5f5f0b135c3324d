package com.lc.message.model.response;

import com.lc.btl.lf.bean.DataInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Whether each of the user's families pushes its device messages.
 */
public class GetFamilyMsgEnableResponse extends DataInfo {

    public List<SwitchesElement> switches;

    public static class SwitchesElement implements Serializable {
        public String familyId;
        public String familyName;
        public int enable;
        public String role;
    }
}
