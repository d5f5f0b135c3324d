package com.lc.lib.entity;

import com.lc.btl.lf.bean.DataInfo;

/**
 * Empty subclass of DataInfo, used as the parse target by ModifyInfraRedPanelNameResponse.
 */
public class ModifyInfraRedPanelName$ResponseData extends DataInfo{
}
