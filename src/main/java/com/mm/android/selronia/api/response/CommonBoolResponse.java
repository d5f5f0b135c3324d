package com.mm.android.selronia.api.response;

import java.io.Serializable;

/** The cloud's answer to a group change: whether it was made. */
public class CommonBoolResponse implements Serializable {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
