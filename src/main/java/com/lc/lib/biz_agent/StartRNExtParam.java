package com.lc.lib.biz_agent;

import com.lc.btl.lf.bean.DataInfo;

/**
 * 打开 RN 模块时随地址带上的扩展参数，以 JSON 放在 ext 中。
 */
public class StartRNExtParam extends DataInfo {
}
