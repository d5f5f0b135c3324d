/*
 * Holds one RequestData that is created with the instance. getRequestData returns that same object
 * every time, and callers set its scope and paging fields on it. Nothing here checks which scope
 * fields are filled or that limit is positive.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;

/**
 * device.list.DeviceBasicInfoQueryV2：按家庭/房间或分组分页查询设备基本信息。
 */
public class DeviceBasicInfoQueryApi {

    public static class RequestData extends DataInfo {
        private String familyId;
        private String roomId;
        private String groupId;
        /**
         * offset is a long while limit is an int, and both stay 0 until they are set.
         */
        private long offset;
        private int limit;
        private String transferStr;

        public String getFamilyId() { return familyId; }
        public void setFamilyId(String familyId) { this.familyId = familyId; }
        public String getRoomId() { return roomId; }
        public void setRoomId(String roomId) { this.roomId = roomId; }
        public String getGroupId() { return groupId; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public long getOffset() { return offset; }
        public void setOffset(long offset) { this.offset = offset; }
        public int getLimit() { return limit; }
        public void setLimit(int limit) { this.limit = limit; }
        public String getTransferStr() { return transferStr; }
        public void setTransferStr(String transferStr) { this.transferStr = transferStr; }
    }

    private final RequestData requestData = new RequestData();

    public RequestData getRequestData() {
        return requestData;
    }
}
