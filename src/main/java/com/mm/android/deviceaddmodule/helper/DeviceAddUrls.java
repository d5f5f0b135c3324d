package com.mm.android.deviceaddmodule.helper;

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
}
