/*
 * deviceList starts as an empty list, not null, but hasNextPage is a Boolean and may be null.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import java.util.ArrayList;

/**
 * 首页设备基本信息分页查询的结果：本页设备、是否还有下一页、下一页的续传标记。
 */
public class BasicInfoQueryResponse extends DataInfo {

    public Boolean hasNextPage;
    public String transferStr;
    public ArrayList<HomeDeviceInfo> deviceList = new ArrayList<>();

}
