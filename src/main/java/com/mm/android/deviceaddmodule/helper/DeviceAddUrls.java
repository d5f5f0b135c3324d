package com.mm.android.deviceaddmodule.helper;

import Fk.LocalConfig;

/** The in-app action schemes the add flow opens (run through ActionHelper). */
public final class DeviceAddUrls {

    private DeviceAddUrls() {
    }

    /** The free-trial page; the caller appends the FreeStrategyEntity JSON. */
    public static String getFreeTrialUrl() {
        return "lc://common/startModule?mk=vas&mn=freeTrial&extendParam=";
    }

    /** The product's RN page; the caller appends the product id. */
    public static String getProductUrl() {
        return "lc://common/startModule?mk=product&mn=productDetail&productId=";
    }

    /** The unbind request for a device bound by another account; the caller appends the device JSON. */
    public static String getUnbindUrl() {
        return "lc://common/startModule?mk=device&mn=selfUnbind&extendParam=";
    }

    /** The self-service page (unbinding a device held by another account). */
    public static String getSelfServiceUrl() {
        return "lc://common/startModule?mk=device&mn=selfService";
    }

    /** The feedback page a TV's code opens: host, page, version and the extra params' JSON. */
    public static String getTvFeedbackFormat() {
        return "%s?page=%s&version=%s&ext=%s";
    }

    /** The H5 host of the feedback page (the app's H5 host). */
    public static String getTvFeedbackHost() {
        return LocalConfig.provider.getH5Host();
    }

    /** The local config's url type of the membership (meltaLix) plan page. */
    public static String getMeltaLixUrlType() {
        return "devicevipStrategyDetail";
    }

    /** The plan page when the local config names none. */
    public static String getDefaultStrategyUrl() {
        return "ims://common/startModule?mk=protect-rn&mn=meltaLixServiceDetail";
    }

    /** The type a gateway's AP linkage code names. */
    public static String getApLinkageType() {
        return "apLinkage";
    }
}
