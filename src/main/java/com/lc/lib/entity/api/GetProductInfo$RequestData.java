/*
 * Request fields for a paged product query: language, section, offset and page size.
 */
package com.lc.lib.entity.api;

import com.lc.btl.lf.bean.DataInfo;

public class GetProductInfo$RequestData extends DataInfo {
    public String language;
    public String sectionId;
    public int offset;
    public int limit;
}
