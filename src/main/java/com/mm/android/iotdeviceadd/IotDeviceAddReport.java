/*
 * A mutable Serializable record of one add session that callers fill through setters as the flow
 * goes on. Strings start empty, counts and times start at 0, failNode starts at end and openTime
 * at the moment of construction, while configType and failDesc stay null until set. Each report
 * creates its own nested InputPwd, SoftApConnect, BleConnect, Screen and GpsInfo objects and both
 * time lists. Their getters hand out those live objects, so callers change them in place.
 */
package com.mm.android.iotdeviceadd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one IoT add session did, filled in step by step and sent in the add reports when it ends:
 * the device, the steps' times, the Wi-Fi hotspot and Bluetooth connection, the password input,
 * the location, the page shown, and where and why it failed.
 */
public class IotDeviceAddReport implements Serializable {

    /**
     * All the string fields start as empty strings rather than null, so a report read before they
     * are set holds "".
     */
    private String pid = "";
    private String did = "";
    private String requestId = "";
    private String productModel = "";
    private String ssid = "";
    private String type = "";
    private String multiType = "";
    private String addRes = "";
    private String hotspotRes = "";
    /**
     * No default: null until setConfigType runs.
     */
    private ConfigMode configType;
    /**
     * Starts at end, so a report whose failure step is never set names end.
     */
    private DeviceFailNode failNode = DeviceFailNode.end;
    /**
     * Null until set, independently of failNode.
     */
    private DeviceFailDesc failDesc;
    private boolean deviceExist;
    /**
     * Epoch milliseconds taken when the report is constructed; setOpenTime can replace it.
     */
    private long openTime = System.currentTimeMillis();
    /**
     * This and the time fields below stay 0 until set, so a step that never ran reads 0 rather
     * than a timestamp.
     */
    private long guideStartTime;
    private long guideEndTime;
    private long beginPlatformTime;
    /**
     * Stored as given; nothing here derives it from beginPlatformTime.
     */
    private long platformCost;
    private long beginBindTime;
    private long endBindTime;
    /**
     * Begin and end times of loops live in two separate lists; nothing here pairs them, so
     * matching a begin with an end by index is up to the callers.
     */
    private List<Long> loopBeginTimeList = new ArrayList<>();
    private List<Long> loopEndTimeList = new ArrayList<>();
    /**
     * Each report gets its own nested objects, so two reports never share a GpsInfo, InputPwd,
     * SoftApConnect, BleConnect or Screen unless a setter puts one in both.
     */
    private GpsInfo gpsInfo = new GpsInfo();
    private InputPwd inputPwd = new InputPwd();
    private SoftApConnect softApConnect = new SoftApConnect();
    private BleConnect bleConnect = new BleConnect();
    private Screen screen = new Screen();

    public String getPid() {
        return pid;
    }

    /**
     * Setting null here replaces the "" default, so the getter can then return null; the same
     * holds for every string setter.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public String getAddRes() {
        return addRes;
    }

    public void setAddRes(String addRes) {
        this.addRes = addRes;
    }

    public String getHotspotRes() {
        return hotspotRes;
    }

    public void setHotspotRes(String hotspotRes) {
        this.hotspotRes = hotspotRes;
    }

    public ConfigMode getConfigType() {
        return configType;
    }

    /**
     * Any of the eight ConfigMode values, or null.
     */
    public void setConfigType(ConfigMode configType) {
        this.configType = configType;
    }

    public DeviceFailNode getFailNode() {
        return failNode;
    }

    /**
     * Overwrites the step; only the last one set is kept.
     */
    public void setFailNode(DeviceFailNode failNode) {
        this.failNode = failNode;
    }

    public DeviceFailDesc getFailDesc() {
        return failDesc;
    }

    public void setFailDesc(DeviceFailDesc failDesc) {
        this.failDesc = failDesc;
    }

    public boolean isDeviceExist() {
        return deviceExist;
    }

    public void setDeviceExist(boolean deviceExist) {
        this.deviceExist = deviceExist;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getGuideStartTime() {
        return guideStartTime;
    }

    public void setGuideStartTime(long guideStartTime) {
        this.guideStartTime = guideStartTime;
    }

    public long getGuideEndTime() {
        return guideEndTime;
    }

    public void setGuideEndTime(long guideEndTime) {
        this.guideEndTime = guideEndTime;
    }

    public long getBeginPlatformTime() {
        return beginPlatformTime;
    }

    public void setBeginPlatformTime(long beginPlatformTime) {
        this.beginPlatformTime = beginPlatformTime;
    }

    public long getPlatformCost() {
        return platformCost;
    }

    public void setPlatformCost(long platformCost) {
        this.platformCost = platformCost;
    }

    public long getBeginBindTime() {
        return beginBindTime;
    }

    public void setBeginBindTime(long beginBindTime) {
        this.beginBindTime = beginBindTime;
    }

    public long getEndBindTime() {
        return endBindTime;
    }

    public void setEndBindTime(long endBindTime) {
        this.endBindTime = endBindTime;
    }

    /**
     * Returns the live list, so adding to it changes this report.
     */
    public List<Long> getLoopBeginTimeList() {
        return loopBeginTimeList;
    }

    /**
     * Keeps the list passed in rather than a copy, and accepts null, after which
     * getLoopBeginTimeList returns null.
     */
    public void setLoopBeginTimeList(List<Long> loopBeginTimeList) {
        this.loopBeginTimeList = loopBeginTimeList;
    }

    public List<Long> getLoopEndTimeList() {
        return loopEndTimeList;
    }

    /**
     * As with setLoopBeginTimeList, no length is checked against the begin list.
     */
    public void setLoopEndTimeList(List<Long> loopEndTimeList) {
        this.loopEndTimeList = loopEndTimeList;
    }

    /**
     * Returns the report's own GpsInfo, so setting its fields updates the report directly.
     */
    public GpsInfo getGpsInfo() {
        return gpsInfo;
    }

    /**
     * Replaces the whole object; null is accepted.
     */
    public void setGpsInfo(GpsInfo gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    /**
     * Callers update the password count and result on this live object.
     */
    public InputPwd getInputPwd() {
        return inputPwd;
    }

    /**
     * Replacing InputPwd drops its count and result; the new object's own values take their place.
     */
    public void setInputPwd(InputPwd inputPwd) {
        this.inputPwd = inputPwd;
    }

    public SoftApConnect getSoftApConnect() {
        return softApConnect;
    }

    /**
     * Replaces the whole hotspot record, including its connect count and times.
     */
    public void setSoftApConnect(SoftApConnect softApConnect) {
        this.softApConnect = softApConnect;
    }

    public BleConnect getBleConnect() {
        return bleConnect;
    }

    /**
     * Replaces the whole Bluetooth record in the same way.
     */
    public void setBleConnect(BleConnect bleConnect) {
        this.bleConnect = bleConnect;
    }

    /**
     * The live Screen, built with the report, so its timestamp is set at construction like
     * openTime until changed.
     */
    public Screen getScreen() {
        return screen;
    }

    /**
     * A new Screen brings its own timestamp taken at its construction.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /** The device password input: how often it was entered and how the last one went. */
    public static class InputPwd implements Serializable {
        /**
         * Starts at 0; there is no increment method, so callers set the new count themselves.
         */
        private int inputNum;
        /**
         * Empty until the first result is set.
         */
        private String inputResult = "";

        public int getInputNum() {
            return inputNum;
        }

        public void setInputNum(int inputNum) {
            this.inputNum = inputNum;
        }

        public String getInputResult() {
            return inputResult;
        }

        public void setInputResult(String inputResult) {
            this.inputResult = inputResult;
        }

    }

    /** The connection to the device's Wi-Fi hotspot. */
    public static class SoftApConnect implements Serializable {
        /**
         * Strings start empty and times and counts at 0 until set.
         */
        private String connectWay = "";
        private String res = "";
        private long scanTime;
        /**
         * Stored as given; callers set the running count.
         */
        private int connectCount;
        private long startTime;
        private long endTime;
        private long requestWifiTime;
        /**
         * Typed as DeviceFailDesc and null until set, unlike BleConnect's failDesc, which is a
         * String starting empty.
         */
        private DeviceFailDesc failDesc;
        private String softApConfigType = "";
        private String wifiType = "";

        public String getConnectWay() {
            return connectWay;
        }

        public void setConnectWay(String connectWay) {
            this.connectWay = connectWay;
        }

        public String getRes() {
            return res;
        }

        public void setRes(String res) {
            this.res = res;
        }

        public long getScanTime() {
            return scanTime;
        }

        public void setScanTime(long scanTime) {
            this.scanTime = scanTime;
        }

        /**
         * Any int, negative included; no bounds are kept.
         */
        public int getConnectCount() {
            return connectCount;
        }

        public void setConnectCount(int connectCount) {
            this.connectCount = connectCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getRequestWifiTime() {
            return requestWifiTime;
        }

        public void setRequestWifiTime(long requestWifiTime) {
            this.requestWifiTime = requestWifiTime;
        }

        public DeviceFailDesc getFailDesc() {
            return failDesc;
        }

        public void setFailDesc(DeviceFailDesc failDesc) {
            this.failDesc = failDesc;
        }

        public String getSoftApConfigType() {
            return softApConfigType;
        }

        public void setSoftApConfigType(String softApConfigType) {
            this.softApConfigType = softApConfigType;
        }

        /**
         * wifiType exists both here and in BleConnect, each kept on its own.
         */
        public String getWifiType() {
            return wifiType;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

    }

    /** The Bluetooth connection to the device. */
    public static class BleConnect implements Serializable {
        /**
         * Same pattern as SoftApConnect: empty strings and zero times and counts until set.
         */
        private String res = "";
        private long scanTime;
        private int connectCount;
        /**
         * connectTime sits beside startTime and endTime; each is set separately, none derived from
         * the others.
         */
        private long connectTime;
        private long startTime;
        private long endTime;
        private long deviceInfoTime;
        private long requestWifiTime;
        private long deviceRegisterTime;
        /**
         * A free String here, so any text can be stored, not just a DeviceFailDesc name; it starts
         * as "".
         */
        private String failDesc = "";
        private String planType = "";
        /**
         * Separate from the report's own multiType; setting one leaves the other unchanged.
         */
        private String multiType = "";
        private String multiBleName = "";
        private String wifiType = "";

        public String getRes() {
            return res;
        }

        public void setRes(String res) {
            this.res = res;
        }

        public long getScanTime() {
            return scanTime;
        }

        public void setScanTime(long scanTime) {
            this.scanTime = scanTime;
        }

        public int getConnectCount() {
            return connectCount;
        }

        public void setConnectCount(int connectCount) {
            this.connectCount = connectCount;
        }

        public long getConnectTime() {
            return connectTime;
        }

        public void setConnectTime(long connectTime) {
            this.connectTime = connectTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getDeviceInfoTime() {
            return deviceInfoTime;
        }

        public void setDeviceInfoTime(long deviceInfoTime) {
            this.deviceInfoTime = deviceInfoTime;
        }

        public long getRequestWifiTime() {
            return requestWifiTime;
        }

        public void setRequestWifiTime(long requestWifiTime) {
            this.requestWifiTime = requestWifiTime;
        }

        public long getDeviceRegisterTime() {
            return deviceRegisterTime;
        }

        public void setDeviceRegisterTime(long deviceRegisterTime) {
            this.deviceRegisterTime = deviceRegisterTime;
        }

        public String getFailDesc() {
            return failDesc;
        }

        public void setFailDesc(String failDesc) {
            this.failDesc = failDesc;
        }

        public String getPlanType() {
            return planType;
        }

        public void setPlanType(String planType) {
            this.planType = planType;
        }

        public String getMultiType() {
            return multiType;
        }

        public void setMultiType(String multiType) {
            this.multiType = multiType;
        }

        public String getMultiBleName() {
            return multiBleName;
        }

        public void setMultiBleName(String multiBleName) {
            this.multiBleName = multiBleName;
        }

        public String getWifiType() {
            return wifiType;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

    }

    /** The add flow's page being shown, and the one before it. */
    public static class Screen implements Serializable {
        /**
         * Boxed Long fields, unlike the primitive longs elsewhere: timestamp is taken when the
         * Screen is constructed and cost starts at 0.
         */
        private Long timestamp = System.currentTimeMillis();
        private Long cost = 0L;
        private String screenName = "";
        private String preScreenName = "";

        /**
         * Can return null after setTimestamp(null); unboxing that into a long throws
         * NullPointerException.
         */
        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public Long getCost() {
            return cost;
        }

        /**
         * Accepts null too, with the same unboxing rule as timestamp.
         */
        public void setCost(Long cost) {
            this.cost = cost;
        }

        public String getScreenName() {
            return screenName;
        }

        /**
         * Only stores the name; preScreenName is not updated here, so callers must move the old
         * name over themselves.
         */
        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public String getPreScreenName() {
            return preScreenName;
        }

        public void setPreScreenName(String preScreenName) {
            this.preScreenName = preScreenName;
        }

    }
}
