/*
 * Describes a channel's value-added service as status strings plus a list of per-right entries.
 * The two lookup methods walk that list in order: findRight returns the first entry whose name
 * matches, and hasRightType reports whether any entry has the given type. Status values are
 * strings, so callers compare text rather than enum constants or booleans.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通道的增值服务权益（云存储等）。
 */
public class VasRight implements Serializable {

    public enum VasType { cloudStorage, meltaLix }

    /**
     * One right within the service; its name and type are plain strings, so a RightName or
     * RightType constant matches only when passed as its name().
     */
    public static class VasSupportRight implements Serializable {

        public enum RightName { localRecordDownload, cloudRecordDownload }

        /**
         * Has the same constants as RightName, but the two enums are distinct types and are not
         * linked in code.
         */
        public enum RightType { localRecordDownload, cloudRecordDownload }

        private String rightName;
        private String rightType;
        private String rightPic;
        private String strategyGrade;
        private boolean currentSupport;

        public String getRightName() { return rightName; }
        public void setRightName(String rightName) { this.rightName = rightName; }
        public String getRightType() { return rightType; }
        public void setRightType(String rightType) { this.rightType = rightType; }
        public String getRightPic() { return rightPic; }
        public void setRightPic(String rightPic) { this.rightPic = rightPic; }
        public String getStrategyGrade() { return strategyGrade; }
        public void setStrategyGrade(String strategyGrade) { this.strategyGrade = strategyGrade; }
        public boolean isCurrentSupport() { return currentSupport; }
        public void setCurrentSupport(boolean currentSupport) { this.currentSupport = currentSupport; }
    }

    private String supportVasType;
    private String currentStrategyGrade;
    private String vasCurrentStatus;
    private String autoRenewalStatus;
    private String endTime;
    private String bindByOthers;
    /**
     * Starts as an empty list, but setSupportRights may store null, which is why both lookups test
     * for null before looping.
     */
    private List<VasSupportRight> supportRights = new ArrayList<>();

    public String getSupportVasType() { return supportVasType; }
    public void setSupportVasType(String supportVasType) { this.supportVasType = supportVasType; }
    public String getCurrentStrategyGrade() { return currentStrategyGrade; }
    public void setCurrentStrategyGrade(String currentStrategyGrade) { this.currentStrategyGrade = currentStrategyGrade; }
    public String getVasCurrentStatus() { return vasCurrentStatus; }
    public void setVasCurrentStatus(String vasCurrentStatus) { this.vasCurrentStatus = vasCurrentStatus; }
    public String getAutoRenewalStatus() { return autoRenewalStatus; }
    public void setAutoRenewalStatus(String autoRenewalStatus) { this.autoRenewalStatus = autoRenewalStatus; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    /** "true" 表示套餐已被其他账号绑定 */
    public String isBindByOthers() { return bindByOthers; }
    public void setBindByOthers(String bindByOthers) { this.bindByOthers = bindByOthers; }
    public List<VasSupportRight> getSupportRights() { return supportRights; }
    public void setSupportRights(List<VasSupportRight> supportRights) { this.supportRights = supportRights; }

    /**
     * The argument is the receiver of equals, so it must not be null; entries with a null name
     * just fail to match. With duplicates the earliest entry wins, and no match or a null list
     * gives null.
     */
    public VasSupportRight findRight(String rightName) {
        if (supportRights != null) {
            for (VasSupportRight right : supportRights) {
                if (rightName.equals(right.getRightName())) {
                    return right;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findRight but by type: true at the first match, false for no match or a null
     * list; the argument must likewise be non-null.
     */
    public boolean hasRightType(String rightType) {
        if (supportRights != null) {
            for (VasSupportRight right : supportRights) {
                if (rightType.equals(right.getRightType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
