/*
 * Registers DownloadTaskGateway under the IDownloadManager key in the map the caller supplies.
 */
package com.alibaba.android.arouter.routes;

import M.a_2;

import O.e_2;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.util.Map;

public class ARouter$$Providers$$lcdownloadbase implements e_2 {
  @Override
  public void loadInto(Map<String, a_2> providers) {
    // The group lcDownload is the path's first segment, and the loader's own name is not used in
    // either.
    providers.put("com.android.lc.download.api.api.IDownloadManager", a_2.a(RouteType.PROVIDER, app.download.DownloadTaskGateway.class, "/lcDownload/provider/DownloadManagerProvider", "lcDownload", null, -1, Integer.MIN_VALUE));
  }
}
