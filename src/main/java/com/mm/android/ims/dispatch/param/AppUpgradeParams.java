package com.mm.android.ims.dispatch.param;

import java.io.Serializable;

/**
 * The app upgrade protocol's parameters: where the new version is downloaded from.
 */
public class AppUpgradeParams implements Serializable {
    public String downloadUrl;
}
