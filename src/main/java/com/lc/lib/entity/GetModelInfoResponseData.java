/*
 * Adds one public model string to the DataInfo response base.
 */
package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

/**
 * 设备物模型查询结果，模型内容以原始 JSON 文本保存。
 */
public class GetModelInfoResponseData extends DataInfo {

    public String model;
}
