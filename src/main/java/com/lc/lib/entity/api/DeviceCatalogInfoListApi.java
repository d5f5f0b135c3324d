/*
 * Groups the request and response shapes of the catalog query. The request is filled once through
 * its constructor. The response holds one CatalogDeviceList per catalog, together with the paging
 * flag and the continuation string.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import java.util.List;

/**
 * device.query.DeviceCatalogInfoList：按设备类别分组的设备分页查询。
 */
public class DeviceCatalogInfoListApi {

    public static class RequestData extends DataInfo {
        public String familyId;
        public String roomId;
        public long offset;
        public int limit;
        /**
         * The request names this field transferParam, while Response names its counterpart
         * transferStr.
         */
        public String transferParam;

        public RequestData(String familyId, String roomId, long offset, int limit, String transferParam) {
            this.familyId = familyId;
            this.roomId = roomId;
            this.offset = offset;
            this.limit = limit;
            this.transferParam = transferParam;
        }
    }

    /** 一个类别及其设备 */
    public static class CatalogDeviceList extends DataInfo {
        public String catalog;
        public List<HomeDeviceInfo> deviceList;

    }

    public static class Response extends DataInfo {
        public Boolean hasNextPage;
        public String transferStr;
        public List<CatalogDeviceList> catalogDeviceList;

    }
}
