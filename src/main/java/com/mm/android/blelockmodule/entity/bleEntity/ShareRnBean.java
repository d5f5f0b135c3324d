package com.mm.android.blelockmodule.entity.bleEntity;

import java.io.Serializable;

/** The extra params of the share module page opened for a lock: the lock's serial as deviceId. */
public class ShareRnBean implements Serializable {
    public String deviceId;
}
