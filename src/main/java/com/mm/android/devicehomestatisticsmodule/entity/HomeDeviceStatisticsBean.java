/*
 * Holds one page of home device statistics as three groups. Devices with errors are kept as a
 * StatisticsAbnormalBean whose details are split by type. Devices without cloud service and
 * offline devices are each a StatisticsBean of a count plus a flat detail list. hasNextPage tells
 * whether more pages follow.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

public class HomeDeviceStatisticsBean extends DataInfo {
    /**
     * Each group is null and hasNextPage is false until the matching setter runs; getters return
     * the stored reference as is.
     */
    private StatisticsAbnormalBean errorDevice;
    private boolean hasNextPage;
    private StatisticsBean noCloudDevice;
    private StatisticsBean offlineDevice;

    public StatisticsAbnormalBean getErrorDevice() {
        return errorDevice;
    }

    public StatisticsBean getNoCloudDevice() {
        return noCloudDevice;
    }

    public StatisticsBean getOfflineDevice() {
        return offlineDevice;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setErrorDevice(StatisticsAbnormalBean statisticsAbnormalBean) {
        this.errorDevice = statisticsAbnormalBean;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setNoCloudDevice(StatisticsBean statisticsBean) {
        this.noCloudDevice = statisticsBean;
    }

    public void setOfflineDevice(StatisticsBean statisticsBean) {
        this.offlineDevice = statisticsBean;
    }
}
